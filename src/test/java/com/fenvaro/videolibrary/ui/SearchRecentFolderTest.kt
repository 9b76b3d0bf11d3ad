package com.fenvaro.videolibrary.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.resetSingletons
import app.video.video
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.folder.FolderVideoDetailActivity
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import storage.dataStore
import util.PermissionUtils

@RunWith(RobolectricTestRunner::class)
class SearchRecentFolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase
    private val movies get() = app.cacheDir.path + "/Movies"

    @Before
    fun setUp() {
        db = freshLibrary(app)
        runBlocking(Dispatchers.IO) {
            listOf(video(1, movies, "beach"), video(2, movies, "alps"), video(3, app.cacheDir.path + "/Camera", "cat"))
                .forEach { db.videoDao().insert(it) }
        }
    }

    private fun list(activity: FragmentActivity): RecyclerView =
        activity.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first()
            .requireView().findViewById(R.id.fast_scroll_recycler_view)

    private fun titles(activity: FragmentActivity) = (list(activity).adapter as VideoAdapter).currentList.map { it.title }

    @Test
    fun searchShowsTheVideosWhoseTitleHoldsWhatIsTyped() {
        val intent = Intent(app, SearchActivity::class.java)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val bar = search.findViewById<TopBarView>(R.id.top_bar_view)
        bar.etSearch!!.setText("a")
        eventually { titles(search).toSet() == setOf("beach", "alps", "cat") }
        bar.etSearch!!.setText("alp")
        eventually { titles(search) == listOf("alps") }
        // Select all, then back leaves the selection and keeps the screen.
        search.onSelectAllClick()
        search.onBackPressed()
        assertTrue(!search.isFinishing && (list(search).adapter as VideoAdapter).selectedIds.isEmpty())
        // The back arrow then cancels the search.
        bar.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun pickerReturnsTheChosenVideosWithTheTitle() {
        val intent = SearchActivity.factory.createIntent(app, "", 5, "Trip", 1116, ArrayList<VideoItem>())
        val picker = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        eventually { list(picker).childCount == 3 }
        val alps = (0 until 3).map { list(picker).getChildAt(it) }.first { it.findViewById<android.widget.TextView>(R.id.title).text.toString() == "alps" }
        alps.performClick()
        picker.findViewById<View>(R.id.actionButton).performClick()
        val shadow = shadowOf(picker)
        assertEquals(1116, shadow.resultCode)
        assertEquals(listOf("alps"), shadow.resultIntent.getParcelableArrayListExtra<VideoItem>("video_list")!!.map { it.title })
        assertEquals("Trip", shadow.resultIntent.getStringExtra("playlist_title"))
    }

    @Test
    fun recentListsThePlayedVideosReloadsAfterThePlayerAndClears() {
        runBlocking(Dispatchers.IO) {
            db.videoDao().update(db.videoDao().findById(1).apply { lastWatchTime = 10 })
            db.videoDao().update(db.videoDao().findById(3).apply { lastWatchTime = 20 })
        }
        val controller = Robolectric.buildActivity(RecentDetailActivity::class.java).setup()
        val recent = controller.get()
        eventually { titles(recent) == listOf("cat", "beach") }
        // The player, back with 12306, finds "beach" played last.
        eventually { list(recent).childCount == 2 }
        list(recent).getChildAt(1).performClick()
        val player = shadowOf(app).nextStartedActivity
        eventually { runBlocking(Dispatchers.IO) { db.videoDao().findById(1).lastWatchTime } > 20 }
        shadowOf(recent).receiveResult(player, Activity.RESULT_OK, null)
        eventually { titles(recent) == listOf("beach", "cat") }
        recent.findViewById<View>(R.id.menuButton).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually { titles(recent).isEmpty() }
        assertTrue(runBlocking(Dispatchers.IO) { db.videoDao().getAll() }.all { it.lastWatchTime == Long.MIN_VALUE })
    }

    @Test
    fun folderScreenListsTheFolderAndDeletesTheSelection() {
        val intent = Intent(app, FolderVideoDetailActivity::class.java).putExtra("folderPath", movies).putExtra("title", "Movies")
        val folder = Robolectric.buildActivity(FolderVideoDetailActivity::class.java, intent).setup().get()
        eventually { titles(folder).toSet() == setOf("beach", "alps") }
        folder.onSelectAllClick()
        assertEquals(View.VISIBLE, folder.findViewById<View>(R.id.bottomOperate).visibility)
        folder.findViewById<View>(R.id.iv_delete).performClick()
        eventually { FakeMediaStore.deleteRequests.map { it.lastPathSegment }.toSet() == setOf("1", "2") }
    }
}
