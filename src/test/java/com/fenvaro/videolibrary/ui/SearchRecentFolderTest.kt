/*
 * Drives search, the playlist picker, Recent and a folder's video list through the real screens of
 * the app, with four fake media entries scanned into a fresh library before each test. Each test
 * starts from home or from a built activity, then moves on by taking the next started intent and
 * building that activity from it with next. It checks results through the adapters' submitted
 * lists, the top bar's title, the dialogs Robolectric recorded and the fake store's delete
 * requests. Asynchronous loads are awaited with eventually, never read at once.
 */
package com.fenvaro.videolibrary.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.library
import app.video.openHome
import app.video.rowOf
import app.video.select
import app.video.videoRows
import app.video.videoSheet
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.videolibrary.ui.folder.FolderFragment
import com.fenvaro.videolibrary.ui.folder.FolderVideoDetailActivity
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Search, the picker, Recent and a folder's screen, each reached from home after its scan. */
@RunWith(RobolectricTestRunner::class)
class SearchRecentFolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase
    private lateinit var home: MainActivity
    /**
     * Rebuilt from the cache directory on every read, so it always matches the paths the setup
     * stores.
     */
    private val movies get() = app.cacheDir.path + "/Movies"

    @Before
    fun setUp() {
        // Each test gets an empty library before the fake media entries below are added.
        db = freshLibrary(app)
        // Three videos of Movies whose names, dates, sizes and lengths each give another order.
        FakeMediaStore.add(1, "$movies/beach.mp4", dateTaken = 1000, size = 300, duration = 2000)
        FakeMediaStore.add(2, "$movies/alps.mp4", dateTaken = 2000, size = 100, duration = 3000)
        FakeMediaStore.add(3, "$movies/dune.mp4", dateTaken = 3000, size = 200, duration = 1000)
        // A fourth video in a second folder, Camera, so home shows two folders and a search can
        // match outside Movies.
        FakeMediaStore.add(4, app.cacheDir.path + "/Camera/cat.mp4", dateTaken = 4000)
        // Home is opened only after all four entries exist, so its scan sees every one of them.
        home = openHome()
    }

    /**
     * Reads the adapter's submitted list rather than the visible rows, so the order holds even for
     * rows not laid out.
     */
    private fun titles(activity: FragmentActivity) = (activity.videoRows().adapter as VideoAdapter).currentList.map { it.title }

    /**
     * During a selection this title changes to a count such as "2 selected", which the tests
     * check.
     */
    private fun title(activity: Activity) = activity.findViewById<TopBarView>(R.id.top_bar_view).findViewById<TextView>(R.id.tv_title).text.toString()

    private fun <T : Activity> next(cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each call sees the next start
        // after the last one taken.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The activity is built from the very intent the app sent, so its extras reach the screen
        // as in the app.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The sort dialog's choice: its keys' labels, then the key at index taken ascending or not. */
    private fun sort(activity: Activity, index: Int, ascending: Boolean): List<String> {
        activity.findViewById<View>(R.id.btn_sort).performClick()
        // The dialog is shown asynchronously, so the click on the sort button alone does not make
        // it available.
        eventually { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The labels are read before the click, because the buttons below close the dialog.
        val labels = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        dialog.listView.performItemClick(dialog.listView, index, 0)
        // The positive button applies the chosen key in ascending order and the negative button
        // applies it in descending order.
        dialog.getButton(if (ascending) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        return labels
    }

    @Test
    fun searchFromHomeShowsTheMatchesOrTheEmptyTextAndItsSelectionShares() {
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        val search = next(SearchActivity::class.java)
        val bar = search.findViewById<TopBarView>(R.id.top_bar_view)
        bar.etSearch!!.setText("a")
        // "dune" is the only title without an "a", so a match on "a" leaves beach, alps and cat,
        // and cat is found in Camera.
        eventually { titles(search).toSet() == setOf("beach", "alps", "cat") }
        search.videoRows().select(1, 2)
        assertEquals("2 selected", title(search))
        search.findViewById<View>(R.id.iv_share).performClick()
        // The share goes out as a chooser, so the send intent with the streams is the chooser's
        // EXTRA_INTENT.
        val sent = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The last segment of each stream URI is the media id, so ids 1 and 2 show that exactly
        // the two selected videos were shared.
        assertEquals(setOf("1", "2"), sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment }.toSet())
        // Back leaves the selection and keeps the screen.
        search.onBackPressed()
        // The first back press only clears the selection, so the screen stays open for the next
        // query.
        assertTrue(!search.isFinishing && (search.videoRows().adapter as VideoAdapter).selectedIds.isEmpty())
        bar.etSearch!!.setText("alp")
        eventually { titles(search) == listOf("alps") }
        bar.etSearch!!.setText("zzq")
        eventually { titles(search).isEmpty() }
        // The subtitle line for an empty result must be visible once no title matches "zzq".
        assertTrue(search.findViewById<View>(R.id.list_subtitle_text).isShown)
        // The back arrow then cancels the search.
        bar.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun pickerCountsThePickedVideosThroughItsSearchAndReturnsThem() {
        // The 5 is the same search_function value the playlist screens send, and 1116 comes back
        // as the picker's result code.
        val intent = SearchActivity.factory.createIntent(app, "", 5, "Trip", 1116, ArrayList<VideoItem>())
        val picker = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        // With an empty query the picker lists all four videos.
        eventually { picker.videoRows().childCount == 4 }
        val ok = picker.findViewById<TextView>(R.id.actionButton)
        // OK stays disabled until at least one video is picked.
        assertTrue(!ok.isEnabled && ok.text.toString() == "OK")
        // Picks alps, the second row, before the query "bea" hides it.
        picker.videoRows().rowOf(2).performClick()
        picker.findViewById<TopBarView>(R.id.top_bar_view).etSelectSearch!!.setText("bea")
        eventually { titles(picker) == listOf("beach") }
        picker.videoRows().rowOf(1).performClick()
        // The count is 2, alps picked before the filter and beach after it, so picks survive a
        // change of query.
        assertTrue(ok.isEnabled && ok.text.toString().endsWith("(2)"))
        ok.performClick()
        val shadow = shadowOf(picker)
        assertEquals(1116, shadow.resultCode)
        // The returned video_list carries both picks, and playlist_title echoes the name given in
        // the intent.
        assertEquals(setOf("alps", "beach"), shadow.resultIntent.getParcelableArrayListExtra<VideoItem>("video_list")!!.map { it.title }.toSet())
        assertEquals("Trip", shadow.resultIntent.getStringExtra("playlist_title"))
    }

    @Test
    fun recentListsThePlayedVideosReloadsAfterThePlayerAndClears() {
        runBlocking(Dispatchers.IO) {
            // Recent lists only videos with a watch time: beach at 10 and cat at 20, so cat, the
            // later one, comes first.
            db.videoDao().update(db.videoDao().findById(1).apply { lastWatchTime = 10 })
            db.videoDao().update(db.videoDao().findById(4).apply { lastWatchTime = 20 })
        }
        val recent = Robolectric.buildActivity(RecentDetailActivity::class.java).setup().get()
        eventually { titles(recent) == listOf("cat", "beach") }
        // The player, back with 12306, finds "beach" played last.
        recent.videoRows().rowOf(1).performClick()
        val player = shadowOf(app).nextStartedActivity
        // Clicking the row records a new watch time for beach above cat's 20 before the player
        // returns.
        eventually { runBlocking(Dispatchers.IO) { db.videoDao().findById(1).lastWatchTime } > 20 }
        shadowOf(recent).receiveResult(player, Activity.RESULT_OK, null)
        // After the player's result the screen reloads, and beach's new time now puts it ahead of
        // cat.
        eventually { titles(recent) == listOf("beach", "cat") }
        // Reloaded, the list asks once to let the original of a video moved to the vault go.
        recent.videoSheet(1).tvEncrypted.performClick()
        // Moving beach to the vault issues one delete request for its original in the fake store.
        eventually { FakeMediaStore.deleteRequests.size == 1 }
        // Running the queued main-thread work first makes every start the move posted visible to
        // the count below.
        shadowOf(Looper.getMainLooper()).idle()
        // Drains all for-result starts and counts the ones with action "confirm", which must be
        // exactly one.
        assertEquals(1, generateSequence { shadowOf(recent).nextStartedActivityForResult }.count { it.intent.action == "confirm" })
        // The clear confirmation is a platform AlertDialog, not the AppCompat one the sort helper
        // casts to.
        recent.findViewById<View>(R.id.menuButton).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually { titles(recent).isEmpty() }
        // Clearing resets every stored row's lastWatchTime to Long.MIN_VALUE, not only the rows
        // that had been listed.
        assertTrue(runBlocking(Dispatchers.IO) { db.videoDao().getAll() }.all { it.lastWatchTime == Long.MIN_VALUE })
    }

    @Test
    fun aFolderFromHomeSortsByTheVideoKeysAndDeletesASelection() {
        // The Folders tab's own sort offers the folder keys.
        home.library().requireView().findViewById<View>(R.id.btn_switch_folder).performClick()
        // The tab's own sort dialog lists three folder keys, unlike the four video keys of a
        // folder's screen.
        assertEquals(listOf("Name", "Number of videos", "Date"), sort(home, 0, true))
        val folders = home.supportFragmentManager.fragments.filterIsInstance<FolderFragment>().first()
        val rows = folders.requireView().findViewById<RecyclerView>(R.id.fast_scroll_recycler_view)
        // Two folder rows, Movies and Camera; the row titled Movies is then opened whatever its
        // position.
        eventually { rows.childCount == 2 }
        (0 until 2).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == "Movies" }.performClick()
        val folder = next(FolderVideoDetailActivity::class.java)
        eventually { titles(folder).toSet() == setOf("beach", "alps", "dune") }
        // Name, Date, Size and Length, each both ways.
        val orders = listOf(listOf("alps", "beach", "dune"), listOf("beach", "alps", "dune"), listOf("alps", "dune", "beach"), listOf("dune", "beach", "alps"))
        // From the setup values: by name alps, beach, dune; by date taken 1000, 2000, 3000 gives
        // beach, alps, dune; by size 100, 200, 300 gives alps, dune, beach; by length 1000, 2000,
        // 3000 gives dune, beach, alps. The index of each order is also the sort dialog's key
        // index.
        orders.forEachIndexed { key, order ->
            assertEquals(listOf("Name", "Date", "Size", "Length"), sort(folder, key, true))
            eventually { titles(folder) == order }
            sort(folder, key, false)
            // Descending must give exactly the reverse of the ascending order for the same key.
            eventually { titles(folder) == order.reversed() }
        }
        folder.videoRows().select(1, 2)
        assertEquals("2 selected", title(folder))
        // The bottom action bar with delete appears only while a selection is active.
        assertEquals(View.VISIBLE, folder.findViewById<View>(R.id.bottomOperate).visibility)
        folder.findViewById<View>(R.id.iv_delete).performClick()
        // Delete asks the fake store to remove the media with ids 1 and 2, the two selected
        // videos.
        eventually { FakeMediaStore.deleteRequests.map { it.lastPathSegment }.toSet() == setOf("1", "2") }
        // The folder's screen stays open after deleting part of its videos.
        assertFalse(folder.isFinishing)
    }
}
