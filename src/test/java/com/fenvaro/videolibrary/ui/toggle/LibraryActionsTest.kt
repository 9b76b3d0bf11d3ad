package com.fenvaro.videolibrary.ui.toggle

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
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

/** The selection actions of the home library, from its bars, on videos the test stores. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LibraryActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase

    @Before
    fun setUp() {
        db = freshLibrary(app)
        val movies = app.cacheDir.path + "/Movies"
        runBlocking(Dispatchers.IO) {
            listOf(video(1, movies, "beach"), video(2, movies, "alps"), video(3, movies, "cat")).forEach { db.videoDao().insert(it) }
        }
    }

    private fun <T> db(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /** The home library with all its videos selected. */
    private fun selectAll(): LibraryHostActivity {
        val host = Robolectric.buildActivity(LibraryHostActivity::class.java).setup().get()
        eventually { host.supportFragmentManager.fragments.any { it.view?.findViewById<RecyclerView>(R.id.fast_scroll_recycler_view)?.adapter?.itemCount == 3 } }
        host.library().onPlayOrOpen()
        return host
    }

    private fun bottomBar(host: LibraryHostActivity, id: Int) {
        VideoLibraryBinding.bind(host.library().requireView()).bottomOperateView.findViewById<View>(id).performClick()
    }

    private fun sheet(host: LibraryHostActivity): PlaylistListSheet {
        bottomBar(host, R.id.iv_add_to_play_list)
        eventually { host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog")?.view != null }
        return host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog") as PlaylistListSheet
    }

    private fun newPlaylist(sheet: PlaylistListSheet, name: String) {
        sheet.requireView().findViewById<View>(R.id.bottom_layout).performClick()
        eventually { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.editText()!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun newPlaylistFromTheSheetHoldsTheSelection() {
        val host = selectAll()
        val sheet = sheet(host)
        newPlaylist(sheet, "Trip")
        eventually { db { db.playlistDao().getByName("Trip") }?.let { db { db.videoPlayListDao().getByPlaylistId(it.pId) }.size } == 3 }
        assertEquals(app.getString(StringRes.t4_ui_add_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickingAPlaylistAddsTheSelectionAndATakenNameIsRefused() {
        db { db.playlistDao().insert(Playlist("Trip", 1L)) }
        val host = selectAll()
        val sheet = sheet(host)
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        eventually { rows.childCount == 1 }
        newPlaylist(sheet, "Trip")
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(StringRes.t4_ui_add_fail) }
        assertEquals(1, db { db.playlistDao().getPlaylists() }.size)
        rows.getChildAt(0).performClick()
        val id = db { db.playlistDao().getByName("Trip") }!!.pId
        eventually { db { db.videoPlayListDao().getByPlaylistId(id) }.size == 3 }
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.add_to_playlist_result, "3", "Trip") }
    }

    @Test
    fun selectAllChecksTheBarAndBackClearsIt() {
        val host = selectAll()
        val selectAll = VideoLibraryBinding.bind(host.library().requireView()).topBarView.findViewById<CheckBox>(R.id.iv_select_all)
        assertTrue(selectAll.isChecked)
        val rows = host.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.fast_scroll_recycler_view)
        eventually { rows.childCount == 3 && rows.getChildViewHolder(rows.getChildAt(0)).bindingAdapterPosition == 0 }
        rows.getChildAt(0).performClick()
        assertFalse(selectAll.isChecked)
        rows.getChildAt(0).performClick()
        assertTrue(selectAll.isChecked)
        host.library().onBackClicked()
        assertFalse(selectAll.isChecked)
    }

    @Test
    fun shareSendsTheSelectedVideos() {
        val host = selectAll()
        bottomBar(host, R.id.iv_share)
        val chooser = shadowOf(app).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        assertEquals((1L..3L).map { "content://media/external/video/media/$it" }.toSet(),
            sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.toString() }.toSet())
    }

    @Test
    fun deleteAsksTheSystemThenDropsTheVideos() {
        val host = selectAll()
        bottomBar(host, R.id.iv_delete)
        eventually { FakeMediaStore.deleteRequests.size == 3 }
        // The user confirms the system's request (1114).
        val page = host.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first()
        eventually { page.deleteList.size == 3 }
        page.onActivityResult(1114, Activity.RESULT_OK, null)
        eventually { db { db.videoDao().getAll() }.isEmpty() }
        assertEquals(app.getString(R.string.toast_delete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptySelectionSharesAndAddsNothing() {
        val host = selectAll()
        host.library().onBackClicked()
        bottomBar(host, R.id.iv_share)
        bottomBar(host, R.id.iv_add_to_play_list)
        eventually { true }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("AddToPlayListDialog"))
    }
}

private fun View.editText(): EditText? =
    this as? EditText ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
