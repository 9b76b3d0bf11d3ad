/*
 * Tests the playlist screens from home's drawer entry on: creating a playlist from the empty page,
 * refusing a taken name, selecting all and deleting, renaming and deleting from the options sheet,
 * and the detail screen's play-all, add, play mode and remove actions. Playlists are written
 * directly into a fresh database through playlist, while the three videos also enter the fake
 * media store so home's scan finds them. Every test reaches PlayListActivity through screen, and
 * the detail tests also go through detail, which opens the only row. Dialogs are answered through
 * answerDialog, and database reads go through db, which blocks on the IO dispatcher.
 */
package com.fenvaro.videolibrary.ui.playlist

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.playlist.ui.PlaylistOptionsSheet
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.openHome
import app.video.pickFromDrawer
import app.video.videoSheet
import app.video.select
import app.video.videoRows
import android.widget.TextView
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import app.video.video
import app.videolist.AddToListFragment
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videolibrary.ui.search.SearchActivity
import com.fenvaro.videostore.db.VideoStoreDatabase
import entity.VideoPlayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Playlist
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import player.PlaybackParams
import java.time.Duration

/** The playlists screens, from the drawer's Playlists on, on playlists and videos the test stores. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class PlaylistsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase
    private val movies by lazy { app.cacheDir.path + "/Movies" }
    /**
     * Built once on first use, so the same VideoItem objects serve the media store, the result
     * intents and the player queue.
     */
    private val videos by lazy { listOf(video(1, movies, "beach"), video(2, movies, "alps"), video(3, movies, "cat")) }

    @Before
    fun setUp() {
        db = freshLibrary(app)
        // Each video enters the fake store under its own id and path, so home's scan reads it into
        // the library.
        videos.forEach { FakeMediaStore.add(it.videoId, it.path!!) }
    }

    /**
     * Blocks the test thread until the suspend block has run on the IO dispatcher, and returns its
     * result.
     */
    private fun <T> db(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** A playlist of the given videos (by id), as the app stores one. */
    private fun playlist(name: String, vararg ids: Long): Playlist = db {
        // The playlist is inserted and then read back by name, because only the stored row carries
        // the generated pId the links need.
        db.playlistDao().insert(Playlist(name, 1L))
        val pl = db.playlistDao().getByName(name)!!
        // Each given video id is linked to the playlist, so an empty ids list leaves a playlist
        // without videos.
        ids.forEach { db.videoPlayListDao().insert(VideoPlayList(it, pl.pId, 1L)) }
        // Returns the row read after the links are written.
        db.playlistDao().getByName(name)!!
    }

    /** The playlists screen as home's drawer entry opens it, once home's scan has read the videos. */
    private fun screen(): PlayListActivity {
        val home = openHome()
        // Drains every for-result start home made on opening, so the next one taken is the
        // drawer's.
        while (shadowOf(home).nextStartedActivityForResult != null) Unit
        pickFromDrawer(home, R.id.drawer_play_list)
        val next = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(PlayListActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(PlayListActivity::class.java, next).setup().get()
    }

    /**
     * Waits for count laid-out row views, not adapter items, so count must fit within the visible
     * rows.
     */
    private fun rows(screen: PlayListActivity, count: Int): RecyclerView {
        eventually { screen.supportFragmentManager.findFragmentByTag(PlayListFragment.tag)?.view?.findViewById<RecyclerView>(res.ResourceIds.recycler_view)?.childCount == count }
        return screen.supportFragmentManager.findFragmentByTag(PlayListFragment.tag)!!.requireView().findViewById(res.ResourceIds.recycler_view)
    }

    /** Types the name into the name dialog and confirms it (or confirms a question). */
    private fun answerDialog(name: String? = null) {
        eventually { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The name field is found by a depth-first search of the dialog's views instead of by an
        // id; with no name given, only the positive button is pressed.
        if (name != null) dialog.window!!.decorView.findEditText()!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the first EditText in depth-first order, or null when the tree holds none.
     */
    private fun View.findEditText(): EditText? = when (this) {
        is EditText -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findEditText() }
        else -> null
    }

    private fun longPress(list: RecyclerView, row: Int) {
        val child = list.getChildAt(row)
        // The child's left and top are in the list's coordinates, so this centre point hits that
        // row when dispatched to the list.
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding the press 100 ms longer than the system long-press timeout lets the long-press
        // callback fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // Runs whatever the long press posted, such as entering selection mode.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun createFromTheEmptyPageWithANameAndPickedVideos() {
        val screen = screen()
        // With no playlists, the screen shows the AddToListFragment page instead of the list.
        eventually { screen.supportFragmentManager.findFragmentByTag(AddToListFragment.getTag())?.view != null }
        screen.supportFragmentManager.findFragmentByTag(AddToListFragment.getTag())!!.requireView()
            .findViewById<View>(res.ResourceIds.layoutOne).performClick()
        answerDialog("Trip")
        eventually { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(SearchActivity::class.java.name, picker.component!!.className)
        // The picker opens with search_function 5, the value the picker test above also uses.
        assertEquals(5, picker.getIntExtra("search_function", 0))
        // Answers as the picker does, with beach and alps and the title echoed from the
        // search_title extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent()
            .putParcelableArrayListExtra("video_list", arrayListOf(videos[0], videos[1]))
            .putExtra("playlist_title", picker.getStringExtra("search_title")))
        // Done once the playlist named Trip exists with two video links; until the playlist exists
        // the check is null, which is not 2.
        eventually { db { db.playlistDao().getByName("Trip") }?.let { db { db.videoPlayListDao().getByPlaylistId(it.pId) }.size } == 2 }
        rows(screen, 1)
    }

    @Test
    fun aTakenNameIsRefused() {
        playlist("Trip", 1)
        val screen = screen()
        rows(screen, 1)
        // The add button opens the name dialog even when playlists already exist.
        screen.findViewById<View>(R.id.iv_add_list).performClick()
        answerDialog("Trip")
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.name_exist) }
        // A taken name shows the name_exist toast and never opens the picker.
        assertNull(shadowOf(screen).peekNextStartedActivityForResult())
        assertEquals(1, db { db.playlistDao().getPlaylists() }.size)
    }

    /** Also the ad-row index mapping: on a list shorter than the ad interval, select all completes. */
    @Test
    fun selectAllAndDeleteSeveral() {
        // Three playlists of one video each give three rows.
        playlist("Trip", 1); playlist("Alps", 2); playlist("Cats", 3)
        val screen = screen()
        val list = rows(screen, 3)
        // A long press on the first row starts selection mode, where select all appears unchecked.
        longPress(list, 0)
        val selectAll = screen.findViewById<CheckBox>(R.id.iv_select_all)
        assertFalse(selectAll.isChecked)
        selectAll.performClick()
        assertTrue(selectAll.isChecked)
        selectAll.performClick()
        assertFalse(selectAll.isChecked)
        // The third click checks select all again, so every playlist is selected for the delete.
        selectAll.performClick()
        screen.findViewById<View>(R.id.iv_delete).performClick()
        answerDialog()
        eventually { db { db.playlistDao().getPlaylists() }.isEmpty() }
        // With every playlist deleted, the empty page returns.
        eventually { screen.supportFragmentManager.findFragmentByTag(AddToListFragment.getTag())?.isVisible == true }
    }

    @Test
    fun renameThroughTheSheet() {
        playlist("Trip", 1)
        val screen = screen()
        // The row's icon opens the options sheet; the detail helper below shows that a click on
        // the row itself opens the playlist instead.
        rows(screen, 1).getChildAt(0).findViewById<View>(R.id.iconView).performClick()
        eventually { screen.supportFragmentManager.findFragmentByTag(PlaylistOptionsSheet.FACTORY.tag)?.view != null }
        screen.supportFragmentManager.findFragmentByTag(PlaylistOptionsSheet.FACTORY.tag)!!.requireView()
            .findViewById<View>(R.id.btn_edit).performClick()
        answerDialog("Holiday")
        eventually { db { db.playlistDao().getByName("Holiday") } != null }
        // A rename leaves no playlist under the old name.
        assertNull(db { db.playlistDao().getByName("Trip") })
    }

    @Test
    fun deleteThroughTheSheetSaysDeleted() {
        playlist("Trip", 1)
        val screen = screen()
        rows(screen, 1).getChildAt(0).findViewById<View>(R.id.iconView).performClick()
        eventually { screen.supportFragmentManager.findFragmentByTag(PlaylistOptionsSheet.FACTORY.tag)?.view != null }
        screen.supportFragmentManager.findFragmentByTag(PlaylistOptionsSheet.FACTORY.tag)!!.requireView()
            .findViewById<View>(R.id.btn_delete).performClick()
        answerDialog()
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.delete_success) }
        assertTrue(db { db.playlistDao().getPlaylists() }.isEmpty())
    }

    /** Opens the playlist from its row, as the user does. */
    private fun detail(name: String): PlayListDetailActivity {
        // Callers must create exactly one playlist holding two videos, since this opens the first
        // row and waits for two items.
        val screen = screen()
        rows(screen, 1).getChildAt(0).performClick()
        val open = shadowOf(screen).nextStartedActivity
        // The detail screen receives the playlist as the "playList" extra.
        assertEquals(name, open.getParcelableExtra<Playlist>("playList")!!.title)
        val detail = Robolectric.buildActivity(PlayListDetailActivity::class.java, open).setup().get()
        eventually { detail.findViewById<RecyclerView>(R.id.fast_scroll_recycler_view)?.adapter?.itemCount == 2 }
        return detail
    }

    @Test
    fun detailPlayAllStartsThePlayerWithThePlaylist() {
        playlist("Trip", 1, 3)
        val detail = detail("Trip")
        // On this screen audio_back_button starts playing all of the playlist's videos.
        detail.findViewById<View>(R.id.audio_back_button).performClick()
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        val params = started.getParcelableExtra<PlaybackParams>(VideoPlayerActivity.EXTRA_PARAMS)!!
        // The player receives the playlist's videos 1 and 3, compared as a set.
        assertEquals(setOf(1L, 3L), params.videoList.map { it.videoId }.toSet())
    }

    @Test
    fun detailAddsPickedVideosAndTogglesThePlayMode() {
        val pl = playlist("Trip", 1, 3)
        val detail = detail("Trip")
        detail.findViewById<View>(R.id.bottom_layout).performClick()
        // Other for-result starts are skipped until the one for SearchActivity.
        val picker = generateSequence { shadowOf(detail).nextStartedActivityForResult }
            .first { it.intent.component?.className == SearchActivity::class.java.name }.intent
        assertEquals(5, picker.getIntExtra("search_function", 0))
        // Adding alps to a playlist of beach and cat gives three links.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("video_list", arrayListOf(videos[1])))
        eventually { db { db.videoPlayListDao().getByPlaylistId(pl.pId) }.size == 3 }

        val player = VideoPlayerManager.getInstance(app)
        detail.findViewById<View>(R.id.audio_cover_image).performClick()
        // The cover image toggles the shared player's playMode between 0 and 3, starting from 0.
        assertEquals(3, player.playMode)
        detail.findViewById<View>(R.id.audio_cover_image).performClick()
        assertEquals(0, player.playMode)
    }

    @Test
    fun removeFromThePlaylistAlsoLeavesTheQueueAndClosesTheEmptyPlaylist() {
        val pl = playlist("Trip", 1, 2)
        val player = VideoPlayerManager.getInstance(app)
        // The queue holds all three videos, with index 2 given as its second argument.
        player.setVideoList(listOf(videos[0], videos[1], videos[2]), 2)
        // Audio mode is switched on before the test, so removing videos from the playlist must
        // also update the player's queue.
        player.setAudioMode(true)
        try {
            val detail = detail("Trip")
            detail.videoRows().select(1, 2)
            assertEquals("2 selected", detail.findViewById<TextView>(R.id.tv_title).text.toString())
            detail.findViewById<View>(R.id.iv_remove_to_play_list).performClick()
            answerDialog()
            eventually { db { db.videoPlayListDao().getByPlaylistId(pl.pId) }.isEmpty() }
            // Removing beach and alps from the playlist also removes them from the queue, which
            // leaves only cat.
            assertEquals(listOf(3L), player.videoList().map { it.videoId })
            // With no videos left, the detail screen closes.
            eventually { detail.isFinishing }
        } finally {
            // The player is shared across tests, so audio mode is switched off again even if an
            // assertion fails.
            player.setAudioMode(false)
        }
    }

    @Test
    fun removeFromThePlaylistInAVideosSheetTakesItOut() {
        val pl = playlist("Trip", 1, 2)
        val detail = detail("Trip")
        // Removes beach through its own video sheet, without a selection or a confirmation dialog.
        detail.videoSheet(1).tvRemovePlayList.performClick()
        eventually { db { db.videoPlayListDao().getByPlaylistId(pl.pId) }.map { it.vId } == listOf(2L) }
        // Both the stored links and the adapter's list must drop beach and keep only video 2.
        eventually { (detail.videoRows().adapter as VideoAdapter).currentList.map { it.videoId } == listOf(2L) }
    }
}
