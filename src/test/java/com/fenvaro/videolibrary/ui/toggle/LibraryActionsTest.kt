/*
 * Drives the home library's selection mode over three fake MediaStore videos. Each test selects
 * rows, by touch or by select-all, then presses a top or bottom bar button. It checks the result
 * in the views, the database, toasts or started intents. The helpers build on one another:
 * selectTwo yields a home with two rows selected, bottomBar clicks a bottom bar button, sheet uses
 * it to open the add-to-playlist sheet, and newPlaylist types a name into that sheet's create
 * dialog.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.binding.VideoLibraryBinding
import app.playlist.ui.PlaylistListSheet
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.resetSingletons
import app.video.video
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.video.videoplayer5.ui.MainActivity
import app.video.library
import app.video.openHome
import app.video.rowOf
import app.video.select
import app.video.videoRows
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Playlist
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import res.StringRes
import storage.dataStore
import util.PermissionUtils

/** The selection actions of the home library, from its bars, on the videos home's scan finds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LibraryActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase

    @Before
    fun setUp() {
        db = freshLibrary(app)
        // The videos get ids 1, 2 and 3 in the order beach, alps, cat, all in one Movies folder;
        // the delete test expects cat, the unselected one, to survive.
        val movies = app.cacheDir.path + "/Movies"
        listOf("beach", "alps", "cat").forEachIndexed { i, title -> FakeMediaStore.add(i + 1L, "$movies/$title.mp4") }
    }

    /**
     * Runs a suspending DAO call on Dispatchers.IO and blocks until it returns, so database checks
     * can follow a UI action directly; inside eventually it re-queries on each check.
     */
    private fun <T> db(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** Home with two videos selected by touch. */
    private fun selectTwo(): MainActivity {
        val host = openHome()
        host.videoRows().select(1, 2)
        // Asserting the count here means every caller starts from exactly two selected rows.
        assertEquals("2 selected", host.findViewById<TextView>(R.id.tv_selected_count).text.toString())
        return host
    }

    private fun bottomBar(host: MainActivity, id: Int) {
        // Binds to the library fragment's current view on each call; requireView throws if the
        // library has no view yet.
        VideoLibraryBinding.bind(host.library().requireView()).bottomOperateView.findViewById<View>(id).performClick()
    }

    private fun sheet(host: MainActivity): PlaylistListSheet {
        bottomBar(host, R.id.iv_add_to_play_list)
        // The sheet appears asynchronously, so the test waits for its view before any requireView
        // call; the cast throws if the tag holds another fragment type.
        eventually { host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog")?.view != null }
        return host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog") as PlaylistListSheet
    }

    private fun newPlaylist(sheet: PlaylistListSheet, name: String) {
        sheet.requireView().findViewById<View>(R.id.bottom_layout).performClick()
        eventually { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's views are searched with the editText extension below; the double-bang fails
        // the test if no EditText exists.
        dialog.window!!.decorView.editText()!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aLongPressStartsTheSelectionAndTheBarsShowIt() {
        val host = selectTwo()
        // isShown needs the view and all its ancestors visible, so it proves the bar is really on
        // screen.
        assertTrue(host.findViewById<View>(R.id.selection_bar).isShown)
        val bottom = VideoLibraryBinding.bind(host.library().requireView()).bottomOperateView
        assertTrue(bottom.isShown && bottom.findViewById<View>(R.id.iv_add_to_play_list).isShown)
        // The remove button sits in this bar but stays hidden in the library; the vault screen
        // shows the same id as Move out.
        assertFalse(bottom.findViewById<View>(R.id.iv_remove_to_play_list).isShown)
        // A tap on a selected row takes it out; back leaves the selection.
        host.videoRows().rowOf(2).performClick()
        // Tapping a selected row deselects it, so 2 selected becomes 1 selected.
        assertEquals("1 selected", host.findViewById<TextView>(R.id.tv_selected_count).text.toString())
        // Back leaves selection mode entirely, hiding both bars and emptying selectedIds, not just
        // undoing the last tap.
        host.onBackPressed()
        assertFalse(host.findViewById<View>(R.id.selection_bar).isShown || bottom.isShown)
        assertTrue((host.videoRows().adapter as VideoAdapter).selectedIds.isEmpty())
    }

    @Test
    fun newPlaylistFromTheSheetHoldsTheSelection() {
        val host = selectTwo()
        val sheet = sheet(host)
        newPlaylist(sheet, "Trip")
        // Polls until a playlist named Trip exists with 2 link rows, one per selected video; let
        // keeps the check false while the playlist is missing.
        eventually { db { db.playlistDao().getByName("Trip") }?.let { db { db.videoPlayListDao().getByPlaylistId(it.pId) }.size } == 2 }
        assertEquals(app.getString(StringRes.t4_ui_add_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickingAPlaylistAddsTheSelectionAndATakenNameIsRefused() {
        // Trip exists before the home opens, so the sheet lists exactly one row.
        db { db.playlistDao().insert(Playlist("Trip", 1L)) }
        val host = selectTwo()
        val sheet = sheet(host)
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        eventually { rows.childCount == 1 }
        newPlaylist(sheet, "Trip")
        // A second Trip is refused with the add_fail toast and the playlist count stays 1.
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(StringRes.t4_ui_add_fail) }
        assertEquals(1, db { db.playlistDao().getPlaylists() }.size)
        rows.getChildAt(0).performClick()
        // Looked up after the click, because the database assigns pId.
        val id = db { db.playlistDao().getByName("Trip") }!!.pId
        eventually { db { db.videoPlayListDao().getByPlaylistId(id) }.size == 2 }
        // The message is formatted with the count and the name, here 2 and Trip.
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.add_to_playlist_result, "2", "Trip") }
    }

    @Test
    fun selectAllChecksTheBarAndBackClearsIt() {
        val host = openHome()
        // cb_select_all is clicked from the activity root, but the state is read from the top
        // bar's iv_select_all checkbox.
        host.findViewById<View>(R.id.cb_select_all).performClick()
        val selectAll = VideoLibraryBinding.bind(host.library().requireView()).topBarView.findViewById<CheckBox>(R.id.iv_select_all)
        assertTrue(selectAll.isChecked)
        val rows = host.videoRows()
        // Deselecting one of three rows unchecks select-all; selecting it again restores all three
        // and rechecks it.
        rows.rowOf(1).performClick()
        assertFalse(selectAll.isChecked)
        rows.rowOf(1).performClick()
        assertTrue(selectAll.isChecked)
        host.library().onBackClicked()
        assertFalse(selectAll.isChecked)
    }

    @Test
    fun shareSendsTheSelectedVideos() {
        val host = selectTwo()
        host.findViewById<View>(R.id.btn_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        // Compared as sets, so the order of the two stream URIs does not matter.
        assertEquals((1L..2L).map { "content://media/external/video/media/$it" }.toSet(),
            sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.toString() }.toSet())
    }

    @Test
    fun deleteAsksTheSystemAndOnlyItsConfirmDropsTheVideos() {
        val host = selectTwo()
        host.findViewById<View>(R.id.btn_selection_action).performClick()
        // MediaStore gets one delete request per video, so two selected videos give 2.
        eventually { FakeMediaStore.deleteRequests.size == 2 }
        val page = host.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first()
        eventually { page.deleteList.size == 2 }
        // The user refuses the system's request (1114): both stay; then confirms a second one.
        page.onActivityResult(1114, Activity.RESULT_CANCELED, null)
        // Runs the main looper's queued work before the count check, so the cancel has been
        // handled; all 3 videos must remain.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, db { db.videoDao().getAll() }.size)
        host.onBackPressed()
        host.videoRows().select(1, 2)
        host.findViewById<View>(R.id.btn_selection_action).performClick()
        // deleteRequests is not cleared between attempts, so the second delete brings the total
        // from 2 to 4.
        eventually { FakeMediaStore.deleteRequests.size == 4 }
        page.onActivityResult(1114, Activity.RESULT_OK, null)
        eventually { db { db.videoDao().getAll() }.map { it.title } == listOf("cat") }
        assertEquals(app.getString(R.string.toast_delete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptySelectionSharesAndAddsNothing() {
        val host = openHome()
        // onPlayOrOpen selects all rows and onBackClicked clears them, leaving nothing selected
        // before the bar buttons are pressed.
        host.library().onPlayOrOpen()
        host.library().onBackClicked()
        bottomBar(host, R.id.iv_share)
        bottomBar(host, R.id.iv_add_to_play_list)
        eventually { true }
        // Neither button may act on an empty selection: no chooser starts and no sheet is added.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog"))
    }
}

/**
 * Depth-first search in child order: returns the view if it is an EditText, otherwise the first
 * EditText beneath it, or null if there is none.
 */
private fun View.editText(): EditText? =
    this as? EditText ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
