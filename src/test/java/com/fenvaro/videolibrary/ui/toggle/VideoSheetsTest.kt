/*
 * Tests each action of the per-video sheet over two fake MediaStore videos: play, cast, info,
 * rename, and moves into and out of the private vault. Each test opens a fresh home through page,
 * opens a row's sheet with sheet and clicks one of its entries. Where a flow waits for the
 * system's consent, the test supplies the answer by calling the videos page's onActivityResult
 * with a request code and result. vault lists the files in the vault directory, which setUp
 * empties. row reads a video's database row after each step.
 */
package com.fenvaro.videolibrary.ui.toggle

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCardBinding
import app.media.MediaFileManager
import app.playlist.ui.VideoInfoSheet
import app.video.FakeMediaStore
import app.video.eventually
import app.video.freshLibrary
import app.video.resetSingletons
import app.video.video
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.video.videoplayer5.ui.MainActivity
import app.video.openHome
import app.video.videoSheet
import app.video.videoRows
import app.video.select
import app.lock.AppLockSettings
import app.lock.startLockModule
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videoplayer.VideoPlayerActivity
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import storage.dataStore
import util.PermissionUtils
import java.io.File
import java.io.RandomAccessFile

/** The per-video sheet of the home library (a row's more button), on the videos home's scan finds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class VideoSheetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val movies = app.cacheDir.path + "/Movies"
    private lateinit var db: VideoStoreDatabase

    @Before
    fun setUp() {
        db = freshLibrary(app)
        // Empties the vault directory so vault() counts only this test's copies.
        File(MediaFileManager.getVideoDirectory(app)).deleteRecursively()
        // Beach carries every value the info test checks: 5,242,880 bytes is 5 x 1024 x 1024,
        // shown as 5.0 MB, and 65,000 ms shows as 01:05.
        FakeMediaStore.add(1, "$movies/beach.mp4", size = 5_242_880, duration = 65_000, width = 1920, height = 1080)
        FakeMediaStore.add(2, "$movies/alps.mp4")
    }

    private fun <T> db(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /**
     * The double-bang fails the test if the id has no row.
     */
    private fun row(id: Long) = db { db.videoDao().findById(id) }!!

    /**
     * listFiles returns null when the directory is missing; orEmpty turns that into an empty list,
     * and only plain files count.
     */
    private fun vault() = File(MediaFileManager.getVideoDirectory(app)).listFiles().orEmpty().filter { it.isFile }

    private fun page(): RecentVideoFragment =
        openHome().supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().first()

    private fun sheet(page: RecentVideoFragment, id: Long): ItemCardBinding = page.requireActivity().videoSheet(id)

    @Test
    fun playStartsThePlayerThroughTheAdProvider() {
        sheet(page(), 1).tvPlay.performClick()
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun castOpensTheDeviceScreen() {
        sheet(page(), 1).tvCast.performClick()
        assertEquals(SearchDeviceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun infoShowsTheVideosValues() {
        val page = page()
        sheet(page, 1).tvInfo.performClick()
        eventually { page.parentFragmentManager.findFragmentByTag(VideoInfoSheet.FACTORY.tag)?.view != null }
        val view = page.parentFragmentManager.findFragmentByTag(VideoInfoSheet.FACTORY.tag)!!.requireView()
        val text = { id: Int -> view.findViewById<TextView>(id).text.toString() }
        // Expected: the title without extension, 65 s as 01:05, 5,242,880 bytes as 5.0 MB, width x
        // height, and the full path.
        assertEquals(listOf("beach", "01:05", "5.0 MB", "1920 x 1080", "$movies/beach.mp4"),
            listOf(R.id.tv_title, R.id.tv_duration, R.id.tv_size, R.id.tv_resolution, R.id.tv_path).map(text))
    }

    @Test
    fun renameAsksForWriteAccessThenRenamesTheFileAndTheRow() {
        val page = page()
        // Set before the rename, so MediaStore refuses its first write.
        FakeMediaStore.refuseNextWrite = true
        sheet(page, 1).tvRename.performClick()
        eventually { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog).setText("trip")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // MediaStore refuses the write: the user is asked to grant it.
        eventually { shadowOf(page.requireActivity()).nextStartedActivityForResult?.intent?.action == "grant" }
        assertTrue(File("$movies/beach.mp4").exists())
        // The user grants write access (1113): the rename runs again.
        page.onActivityResult(1113, Activity.RESULT_OK, null)
        eventually { row(1).title == "trip" }
        // The title, the stored path and the file on disk all follow the new name.
        assertEquals("$movies/trip.mp4", row(1).path)
        assertTrue(File("$movies/trip.mp4").exists())
        assertFalse(File("$movies/beach.mp4").exists())
    }

    @Test
    fun moveToTheVaultAndACancelledMove() {
        val page = page()
        sheet(page, 1).tvEncrypted.performClick()
        // The move asks MediaStore to delete the original, adding one request.
        eventually { FakeMediaStore.deleteRequests.size == 1 }
        // The user lets the original go (1115): the row now names the vault's copy.
        page.onActivityResult(1115, Activity.RESULT_OK, null)
        eventually { row(1).isPrivateVideo == true }
        // The row's path now points at the single file in the vault.
        assertEquals(vault().single().path, row(1).path)

        // The second copy waits on its source; Cancel stops it and leaves nothing behind.
        val fifo = File(app.cacheDir, "fifo").apply { delete() }
        // mkfifo makes a named pipe; reads from it block until data is written, so the second copy
        // stays stalled.
        ProcessBuilder("mkfifo", fifo.path).start().waitFor()
        RandomAccessFile(fifo, "rw").use { source ->
            FakeMediaStore.pipe = Pair(2L, fifo)
            // FakeMediaStore.pipe pairs video 2 with the pipe, so its copy reads from it.
            sheet(page, 2).tvEncrypted.performClick()
            // A second vault file appears once the copy starts, before any data arrives.
            eventually { vault().size == 2 }
            Thread.sleep(100)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // After Cancel and a looper run, 4096 bytes are written so the blocked read returns
            // and the copy can end.
            shadowOf(Looper.getMainLooper()).idle()
            source.write(ByteArray(4096))
            // The partial copy is removed, leaving only the first move's file.
            eventually { vault().size == 1 }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // A cancelled move leaves the row not private and sends no delete request, so the count
        // stays 1.
        assertFalse(row(2).isPrivateVideo)
        assertEquals(1, FakeMediaStore.deleteRequests.size)
    }

    @Test
    fun aMoveToTheVaultWhoseCopyFailsSaysSo() {
        val page = page()
        // With alps's source file gone, the copy fails.
        File("$movies/alps.mp4").delete()
        sheet(page, 2).tvEncrypted.performClick()
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.operation_failed) }
        // On failure the progress dialog is dismissed and no vault file is left.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(vault().isEmpty())
    }

    @Test
    fun videosMovedIntoTheVaultAndSelectedThereByTouchComeBackToTheLibrary() {
        val page = page()
        for (id in 1L..2L) {
            sheet(page, id).tvEncrypted.performClick()
            // deleteRequests accumulates, reaching 1 after the first move and 2 after the second.
            eventually { FakeMediaStore.deleteRequests.size == id.toInt() }
            // The user lets the original go (1115), and MediaStore drops it.
            FakeMediaStore.rows.removeAll { it[0] == id }
            page.onActivityResult(1115, Activity.RESULT_OK, null)
            eventually { row(id).isPrivateVideo == true }
        }
        val library = page.requireActivity().videoRows()
        // Both videos are gone from MediaStore and marked private, so the library list is empty.
        eventually { library.adapter!!.itemCount == 0 }
        startLockModule()
        AppLockSettings.resetSettings()
        val vault = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        // The vault screen lists the two moved videos.
        eventually { vault.videoRows().adapter?.itemCount == 2 }
        vault.videoRows().select(1, 2)
        assertEquals("2 selected", vault.findViewById<TextView>(R.id.tv_title).text.toString())
        val moveOut = vault.findViewById<View>(R.id.iv_remove_to_play_list)
        // In the vault, the bar button that stays hidden in the library is Move out.
        assertEquals("Move out", moveOut.contentDescription)
        moveOut.performClick()
        // Moving out empties both the vault's list and its directory.
        eventually { vault.videoRows().adapter!!.itemCount == 0 && vault().isEmpty() }
        // The library lists beach and alps again; compared as a set because the order is not
        // asserted.
        eventually { (library.adapter as VideoAdapter).currentList.map { it.title }.toSet() == setOf("beach", "alps") }
    }

    private fun findEdit(dialog: AlertDialog): EditText {
        // Depth-first search in child order for the dialog's first EditText; the double-bang fails
        // the test if there is none.
        fun walk(v: android.view.View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(dialog.window!!.decorView)!!
    }
}
