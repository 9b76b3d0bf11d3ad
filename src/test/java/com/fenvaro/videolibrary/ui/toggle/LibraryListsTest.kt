/*
 * Checks what the home library lists and how its top bar changes that list: the videos tab order,
 * sorting, list or grid layout, the folders tab, playback from a tap, the recent strip, select-all
 * and pull-to-refresh. setUp seeds three videos with distinct dates and sizes, so every expected
 * order follows from those numbers. Helpers reach the library through its view binding and find
 * the videos page among the host's fragments. They read titles from the adapter's current list,
 * which follows the data rather than the laid-out rows. Database checks block on Dispatchers.IO.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.VideoLibraryBinding
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.resetSingletons
import app.video.video
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.folder.FolderFragment
import com.fenvaro.videolibrary.ui.folder.FolderVideoDetailActivity
import app.video.library
import app.video.openHome
import app.video.videoRows
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.videolibrary.ui.recent.RecentDetailActivity
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videoplayer.VideoPlayerActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import player.PlaybackParams
import util.PermissionUtils
import storage.dataStore
import androidx.datastore.preferences.core.edit
import java.io.File

/**
 * NATIVE graphics mode makes the Canvas in the first test draw real pixels, so the saved
 * screenshot shows the layout.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LibraryListsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase
    private lateinit var movies: String
    private lateinit var camera: String

    @Before
    fun setUp() {
        // Each test starts from no stored tab, sort or layout, with three videos in the MediaStore.
        db = freshLibrary(app)
        movies = app.cacheDir.path + "/Movies"
        camera = app.cacheDir.path + "/Camera"
        // By date the newest is cat at 3000, then alps at 2000, then beach at 1000; Movies holds
        // two videos and Camera one.
        FakeMediaStore.add(1, "$movies/beach.mp4", dateTaken = 1000, size = 300)
        FakeMediaStore.add(2, "$movies/alps.mp4", dateTaken = 2000, size = 100)
        FakeMediaStore.add(3, "$camera/cat.mp4", dateTaken = 3000, size = 200)
    }

    private fun binding(host: MainActivity) = VideoLibraryBinding.bind(host.library().requireView())

    private fun videosPage(host: MainActivity) =
        host.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first()

    /**
     * Reads currentList, the data submitted to the adapter, so the order can be checked before any
     * row is laid out.
     */
    private fun titles(list: RecyclerView) = (list.adapter as VideoAdapter).currentList.map { it.title }

    private fun click(host: MainActivity, id: Int) {
        binding(host).topBarView.findViewById<View>(id).performClick()
        // The condition is already true, so this call cannot fail on it; it only passes through
        // eventually after the click.
        eventually { true }
    }

    @Test
    fun videosTabShowsTheStoredVideosNewestFirst() {
        val host = openHome()
        val list = host.videoRows()
        assertEquals(listOf("cat", "alps", "beach"), titles(list))
        assertFalse(host.findViewById<View>(R.id.btn_allow_access).isShown)
        eventually { list.layoutManager is LinearLayoutManager && list.childCount == 3 }
        assertEquals("cat", (list.getChildAt(0).findViewById<TextView>(R.id.title)).text.toString())
        val root = host.window.decorView
        // Draws the whole window into an ARGB_8888 bitmap of its current size and saves it as a
        // full-quality PNG under target/screens; nothing asserts on the image.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").apply { mkdirs() }.resolve("ToggleFragment.png").outputStream()
            .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun sortByNameAscendingReordersTheVideos() {
        val host = openHome()
        click(host, R.id.btn_sort)
        eventually { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The test takes item 0 of the sort list as name ascending; the choice applies only after
        // the positive button.
        dialog.listView.performItemClick(dialog.listView, 0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Alphabetical order alps, beach, cat differs from the date order, so reaching it proves
        // the sort was applied.
        eventually { titles(host.videoRows()) == listOf("alps", "beach", "cat") }
    }

    @Test
    fun layoutButtonSwitchesListAndGrid() {
        val host = openHome()
        val list = host.videoRows()
        // GridLayoutManager extends LinearLayoutManager, so list mode must also be checked as not
        // a grid.
        eventually { list.layoutManager is LinearLayoutManager && list.layoutManager !is GridLayoutManager }
        click(host, R.id.btn_layout)
        // Adapter layout mode 1 goes with the grid and 0 with the list; a second press toggles
        // back.
        eventually { list.layoutManager is GridLayoutManager && (list.adapter as VideoAdapter).getLayoutMode() == 1 }
        click(host, R.id.btn_layout)
        eventually { list.layoutManager !is GridLayoutManager && (list.adapter as VideoAdapter).getLayoutMode() == 0 }
    }

    @Test
    fun foldersTabListsFoldersAndOpensOne() {
        val host = openHome()
        click(host, R.id.btn_switch_folder)
        // The folders tab is page 1 of the pager.
        assertEquals(1, binding(host).viewPager.currentItem)
        val folders = host.supportFragmentManager.fragments.filterIsInstance<FolderFragment>().first()
        val list = folders.requireView().findViewById<RecyclerView>(R.id.fast_scroll_recycler_view)
        // Two folders, Movies and Camera; rows are matched by title because their order is not
        // asserted.
        eventually { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it) }
        val movieRow = rows.first { it.findViewById<TextView>(R.id.title).text == "Movies" }
        // Movies holds beach and alps, hence 2 videos.
        assertEquals("2 videos", movieRow.findViewById<TextView>(R.id.subtitle).text.toString())
        movieRow.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FolderVideoDetailActivity::class.java.name, started.component!!.className)
        assertEquals(movies, started.getStringExtra("folderPath"))
    }

    @Test
    fun tapPlaysTheListFromTheTappedVideo() {
        val host = openHome()
        val list = host.videoRows()
        eventually { list.childCount == 3 }
        // Child 1 in newest-first order is alps, id 2.
        list.getChildAt(1).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        val params = started.getParcelableExtra<PlaybackParams>(VideoPlayerActivity.EXTRA_PARAMS)!!
        // The whole list is passed, with position 1 marking where playback starts.
        assertEquals(listOf("cat", "alps", "beach"), params.videoList.map { it.title })
        assertEquals(1, params.position)
        // The tapped video heads the recent list from now on.
        eventually { runBlocking(Dispatchers.IO) { db.videoDao().findById(2).lastWatchTime } != Long.MIN_VALUE }
    }

    @Test
    fun recentStripShowsTheLastPlayedAndClears() {
        (1L..6L).forEach { FakeMediaStore.add(10 + it, "$movies/seen$it.mp4") }
        // Opened first so that rows 11 to 16, added just above as seen1 to seen6, exist in the
        // database for the update below.
        openHome(9)
        // Played before, each in its turn; home is opened again.
        runBlocking(Dispatchers.IO) { (1L..6L).forEach { db.videoDao().update(db.videoDao().findById(10 + it).apply { lastWatchTime = it }) } }
        // Video 10+n gets lastWatchTime n, so seen6 is the latest at 6 and seen1 the oldest at 1;
        // this second open reads those times.
        val host = openHome(9)
        val strip = binding(host).rvRecent
        // The strip holds five items, the highest watch times from seen6 down to seen2, so seen1
        // is left out.
        eventually { strip.adapter?.itemCount == 5 }
        val shown = (strip.adapter as BaseAdapter).currentList
        assertEquals(listOf("seen6", "seen5", "seen4", "seen3", "seen2"), shown.map { it.title })
        // The fifth slot must be scrolled into view before its view can be found.
        strip.scrollToPosition(4)
        eventually { strip.layoutManager!!.findViewByPosition(4) != null }
        val more = strip.layoutManager!!.findViewByPosition(4)!!
        // That slot's view reads More and opens the recent detail screen rather than a video.
        assertEquals("More", more.findViewById<TextView>(R.id.item_title_text).text.toString())
        more.performClick()
        assertEquals(RecentDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The clear confirmation is a platform AlertDialog, not the appcompat one, hence the
        // different cast on the next line.
        binding(host).btnClearRecent.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        eventually { strip.visibility == View.GONE }
        // Clearing resets every video's lastWatchTime to Long.MIN_VALUE and hides the strip.
        assertTrue(runBlocking(Dispatchers.IO) { db.videoDao().getAll() }.all { it.lastWatchTime == Long.MIN_VALUE })
    }

    @Test
    fun selectAllThenBackLeavesSelection() {
        val host = openHome()
        // With nothing selected, onPlayOrOpen selects all three videos.
        host.library().onPlayOrOpen()
        val page = videosPage(host)
        val adapter = host.videoRows().adapter as VideoAdapter
        assertEquals(3, adapter.selectedIds.size)
        // isBackable is false while rows are selected and true again once onBackClicked clears
        // them.
        assertTrue(!page.isBackable())
        host.library().onBackClicked()
        assertTrue(page.isBackable() && adapter.selectedIds.isEmpty())
    }

    /** Home made anew (the phone turned): select all acts on the list it shows. */
    @Test
    fun selectAllWhenHomeWasRecreated() {
        // Gives the data directory 100,000 total, free and available blocks in the shadow file
        // system before the home is built.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // recreate replaces the activity as a configuration change would; get() then returns the
        // new instance, whose list must load all 3 videos again.
        home.recreate()
        eventually { home.get().videoRows().adapter?.itemCount == 3 }
        home.get().library().onPlayOrOpen()
        // Select-all acts on the new instance's adapter, so all 3 are selected.
        assertEquals(3, (home.get().videoRows().adapter as VideoAdapter).selectedIds.size)
    }

    @Test
    fun pullToRefreshPicksUpTheMediaStoresChanges() {
        val host = openHome()
        assertTrue(binding(host).swipeRefreshLayout.isEnabled)
        // Adds dog as id 4, newest at 4000, and drops the row whose first column, the id, is 1,
        // which is beach.
        FakeMediaStore.add(4, "$camera/dog.mp4", dateTaken = 4000)
        FakeMediaStore.rows.removeAll { it[0] == 1L }
        host.library().onRefresh()
        // After the refresh the date order is dog 4000, cat 3000, alps 2000, and beach is gone.
        eventually { titles(host.videoRows()) == listOf("dog", "cat", "alps") }
    }
}
