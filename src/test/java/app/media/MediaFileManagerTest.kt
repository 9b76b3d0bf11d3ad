/*
 * Robolectric tests for MediaFileManager's jobs: copying a gallery video into the vault, restoring
 * a vault file to the gallery, deleting, renaming and importing. Several tests run at more than
 * one SDK level by rewriting Build.VERSION.SDK_INT through reflection, and restore puts the real
 * value back after every test. Each job reports to a Heard callback. The heard helper starts the
 * job and then spins the main looper through eventually until enough events have arrived, so the
 * assertions that follow read settled results. MediaRows is registered for the MediaStore
 * authority and ScannerShadow answers scans at once. setUp clears both the rows and the vault
 * directory, so every test starts with neither.
 */
package app.media

import android.app.Application
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.video.eventually
import callback.ProgressListener
import constant.MediaType
import model.MediaFileInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScannerShadow::class])
class MediaFileManagerTest {
    /**
     * Read once at construction, before any test changes it, so that restore can put it back; a
     * leaked level would send later tests down other SDK branches.
     */
    private val realSdk = Build.VERSION.SDK_INT
    /**
     * The bytes count 0, 1, 2 and so on, wrapping through toByte, so a copy that shifts or drops
     * bytes fails assertArrayEquals instead of matching a run of zeros.
     */
    private val bytes = ByteArray(5000) { it.toByte() }
    private lateinit var app: Application
    private lateinit var movies: String

    /**
     * Overwrites the static SDK_INT through Robolectric's reflection helper; the tests rely on
     * jobs started after this call seeing the new level.
     */
    private fun sdk(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    /**
     * listFiles gives null when the directory does not exist, and orEmpty turns that into an empty
     * list, so "no vault yet" and "empty vault" both compare equal to an empty list.
     */
    private fun vault() = File(MediaFileManager.getVideoDirectory(app)).listFiles().orEmpty().toList()

    /**
     * commitNow adds the fragment synchronously to a started FragmentActivity, so rename and
     * import receive a fragment that already has a host.
     */
    private fun fragment(): Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "f").commitNow() }
    }

    /**
     * expected is the number of events to wait for; deletes from Android 11 pass 2 because they
     * report an error and then a success. eventually fails the test after 10 seconds if the count
     * is not reached.
     */
    private fun heard(expected: Int = 1, job: (Heard) -> Unit): Heard =
        Heard().also { job(it); eventually { it.events.size >= expected } }

    @Before
    fun setUp() {
        // The provider's state lives in its companion and survives from one test to the next, so
        // it is reset here; row ids start again at 1.
        MediaRows.reset()
        Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
        app = RuntimeEnvironment.getApplication()
        // Gallery files for these tests are written under this folder in the app's cache
        // directory.
        movies = "${app.cacheDir}/Movies"
        // Removes any vault files a previous test left behind.
        File(MediaFileManager.getVideoDirectory(app)).deleteRecursively()
    }

    @After
    fun restore() = sdk(realSdk)

    @Test
    fun aVideoIsCopiedIntoTheVaultWithProgress() {
        // Covers the Android 15 branch and the below-Android-8 branch; the vault is emptied on
        // each pass so that vault() holds only that pass's copy.
        for (level in listOf(35, 25)) {
            sdk(level)
            File(MediaFileManager.getVideoDirectory(app)).deleteRecursively()
            val uri = MediaRows.add("$movies/clip$level.mp4", bytes)
            var seen = 0.0
            val percent = object : ProgressListener {
                override fun onProgress(progress: Double) { seen = progress }
            }
            val heard = heard { MediaFileManager.encryptVideo(app, MediaType.VIDEO, uri.toString(), "$movies/clip$level.mp4", bytes.size.toLong(), percent, it) }

            assertEquals(listOf("success ENCRYPTED"), heard.events)
            val copy = File(heard.list.single().path!!)
            // The vault copy is named VID_ followed by digits, with no extension.
            assertTrue(copy.name.matches(Regex("VID_\\d+")))
            assertEquals(listOf(copy), vault())
            assertArrayEquals(bytes, copy.readBytes())
            // The last progress value seen must be 100 within 0.001 once all 5000 bytes are
            // copied.
            assertEquals(100.0, seen, 0.001)
        }
    }

    @Test
    fun aVideoThatLeftTheGalleryIsReportedAsNotCopiedBelowAndroid8() {
        // From Android 8 the library's move to the vault shows the same failure (VideoSheetsTest).
        sdk(25)
        // The row is added, then removed from the provider, and its file is deleted, so the uri
        // and the path both point at nothing.
        val uri = MediaRows.add("$movies/gone.mp4", bytes)
        MediaRows.rows.remove(uri.lastPathSegment!!.toLong())
        File("$movies/gone.mp4").delete()
        val heard = heard { MediaFileManager.encryptVideo(app, MediaType.VIDEO, uri.toString(), "$movies/gone.mp4", bytes.size.toLong(), null, it) }

        assertEquals(listOf("failed ENCRYPTED"), heard.events)
        assertEquals(listOf<File>(), vault())
    }

    @Test
    fun aCancelledCopyLeavesNothingInTheVault() {
        val uri = MediaRows.add("$movies/clip.mp4", bytes)
        var cancelled = false
        val heard = Heard()
        // The target path is empty. The listener calls release on the first progress callback, and
        // the cancelled flag keeps release to a single call.
        MediaFileManager.encryptVideo(app, MediaType.VIDEO, uri.toString(), "", bytes.size.toLong(), object : ProgressListener {
            override fun onProgress(progress: Double) {
                if (!cancelled) MediaFileManager.release()
                cancelled = true
            }
        }, heard)

        // Waits until the copy has been cancelled and no partial file remains in the vault.
        eventually { cancelled && vault().isEmpty() }
        // The pause and the idle give any callback posted after cancellation a chance to arrive,
        // so the empty event list shows that none was sent.
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<String>(), heard.events)
    }

    @Test
    fun aVaultVideoGoesBackToTheGallery() {
        // The vault file is written directly, with no MediaStore row behind it.
        val vaultCopy = File(MediaFileManager.getVideoDirectory(app), "VID_1").apply { parentFile!!.mkdirs(); writeBytes(bytes) }

        // With an empty target path at Android 15, the restore goes through an inserted row with
        // relative path Movies and display name clip.mp4. The bytes land in the file
        // MediaRows.insert gives the row, cacheDir/media/<id>.
        sdk(35)
        var heard = heard { MediaFileManager.saveToGallery(app, MediaType.VIDEO, "clip", "clip.mp4", 5000, 640, 360, vaultCopy.path, "", null, it) }
        assertEquals(listOf("success DECRYPT"), heard.events)
        // The reported item's uri ends in the inserted row's id, which is how its row is found.
        val row = MediaRows.rows[heard.list.single().uri!!.lastPathSegment!!.toLong()]!!
        assertEquals("Movies", row["relative_path"])
        assertEquals("clip.mp4", row["_display_name"])
        assertArrayEquals(bytes, File(row["_data"] as String).readBytes())

        // At Android 9 the job writes to the given target path and reports a uri whose string is
        // that path.
        sdk(28)
        val target = File(movies, "clip.mp4").apply { parentFile!!.mkdirs() }
        heard = heard { MediaFileManager.saveToGallery(app, MediaType.VIDEO, "clip", "clip.mp4", 5000, 640, 360, vaultCopy.path, target.path, null, it) }
        assertEquals(listOf("success DECRYPT"), heard.events)
        assertEquals(target.path, heard.list.single().uri.toString())
        assertArrayEquals(bytes, target.readBytes())
    }

    @Test
    fun deletingAsksMediaStoreFromAndroid11AndDeletesRowsBefore() {
        val uri = MediaRows.add("$movies/a.mp4", bytes)
        // A gallery video identified by row id and path.
        val video = MediaFileInfo(id = uri.lastPathSegment!!.toLong(), path = "$movies/a.mp4")
        val vaultCopy = File(MediaFileManager.getVideoDirectory(app), "VID_2").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        // A vault file marked isCached, with no row id.
        val cached = MediaFileInfo(path = vaultCopy.path, isCached = true)

        sdk(35)
        // At Android 15 two events come back: an error with DeleteInfo that carries the
        // PendingIntent for the gallery video's delete request, then a success that lists only the
        // vault item, whose file is already gone.
        var heard = heard(2) { MediaFileManager.deleteVideos(app, MediaType.VIDEO, listOf(video, cached), it) }
        assertEquals(listOf("error DELETE DeleteInfo", "success DELETE"), heard.events)
        assertNotNull(heard.intent)
        assertEquals(listOf(uri), MediaRows.deleteRequests)
        assertEquals(listOf(cached), heard.list)
        assertFalse(vaultCopy.exists())

        // At Android 10 no request is made: the row and both files are deleted directly, and the
        // success lists both items.
        sdk(29)
        // The first pass deleted the vault copy, so it is written again.
        vaultCopy.writeBytes(bytes)
        heard = heard { MediaFileManager.deleteVideos(app, MediaType.VIDEO, listOf(video, cached), it) }
        assertEquals(listOf("success DELETE"), heard.events)
        assertEquals(listOf(video, cached), heard.list)
        assertTrue(MediaRows.rows.isEmpty())
        assertFalse(File(video.path!!).exists() || vaultCopy.exists())
    }

    @Test
    fun aRefusedOrEmptyDeleteKeepsTheFiles() {
        sdk(29)
        val uri = MediaRows.add("$movies/a.mp4", bytes)
        // With deletes refused the provider removes 0 rows; the job still reports success, but
        // with an empty list, and the file stays.
        MediaRows.refuseDeletes = true
        val video = MediaFileInfo(id = uri.lastPathSegment!!.toLong(), path = "$movies/a.mp4")
        var heard = heard { MediaFileManager.deleteVideos(app, MediaType.VIDEO, listOf(video), it) }
        assertEquals(listOf("success DELETE"), heard.events)
        assertEquals(listOf<MediaFileInfo>(), heard.list)
        assertTrue(File(video.path!!).exists())

        // An empty input list is reported as failed, not as a success with nothing in it.
        heard = heard { MediaFileManager.deleteVideos(app, MediaType.VIDEO, listOf(), it) }
        assertEquals(listOf("failed DELETE"), heard.events)
    }

    @Test
    fun aVideoIsRenamedThroughMediaStore() {
        val fragment = fragment()
        for (level in listOf(35, 28)) {
            sdk(level)
            val path = "$movies/clip$level.mp4"
            val id = MediaRows.add(path, bytes).lastPathSegment!!.toLong()
            // The new name is given without an extension, and the reported path keeps .mp4:
            // "trip35" becomes trip35.mp4.
            val heard = heard { MediaFileManager.renameFile(fragment, MediaType.VIDEO, id, path, "trip$level", it) }

            assertEquals(listOf("success RENAME"), heard.events)
            val renamed = "$movies/trip$level.mp4"
            assertEquals(renamed, heard.list.single().path)
            assertEquals("trip$level.mp4", MediaRows.rows[id]!!["_display_name"])
            // From Android 11 MediaStore moves the file; before, the app does, and writes the row's path.
            assertEquals(level < 30, File(renamed).exists())
            assertEquals(if (level < 30) renamed else path, MediaRows.rows[id]!!["_data"])
        }
    }

    @Test
    fun aFolderRenameReportsEachOfItsVideosOnce() {
        // Three videos, one in the folder itself and two in a subfolder, so the rename must carry
        // nested paths.
        MediaRows.add("$movies/Trips/a.mp4", bytes)
        MediaRows.add("$movies/Trips/sub/b.mp4", bytes)
        MediaRows.add("$movies/Trips/sub/c.mp4", bytes)
        // A folder rename passes id 0 with the folder path and its new name.
        val heard = heard { MediaFileManager.renameFile(fragment(), MediaType.FOLDER, 0, "$movies/Trips", "Holiday", it) }
        // The pause lets any repeated report of the same videos arrive before the events and the
        // list are counted.
        Thread.sleep(100)
        eventually { true }

        assertEquals(listOf("success RENAME"), heard.events)
        // Every reported path now sits under Holiday, the subfolder included.
        assertEquals(setOf("$movies/Holiday/a.mp4", "$movies/Holiday/sub/b.mp4", "$movies/Holiday/sub/c.mp4"), heard.list.map { it.uri!!.path }.toSet())
        // A size of 3 together with a set of 3 paths shows that no video was reported twice.
        assertEquals(3, heard.list.size)
        // The rows' _data values were rewritten to exactly the reported paths.
        assertEquals(heard.list.map { it.uri!!.path }.toSet(), MediaRows.rows.values.map { it["_data"] }.toSet())
    }

    @Test
    fun aRenameToATakenOrEmptyNameOrAMissingRowFails() {
        val fragment = fragment()
        // Holiday already exists, so renaming Trips to it must end in an ErrorInfo error and leave
        // Trips where it was.
        File("$movies/Trips").mkdirs()
        File("$movies/Holiday").mkdirs()
        var heard = heard { MediaFileManager.renameFile(fragment, MediaType.FOLDER, 0, "$movies/Trips", "Holiday", it) }
        assertEquals(listOf("error RENAME ErrorInfo"), heard.events)
        assertTrue(File("$movies/Trips").exists())

        // An empty new name is reported as failed rather than as an error.
        heard = heard { MediaFileManager.renameFile(fragment, MediaType.VIDEO, 1, "$movies/a.mp4", "", it) }
        assertEquals(listOf("failed RENAME"), heard.events)

        // No row has id 99, so the rename ends in an error.
        heard = heard { MediaFileManager.renameFile(fragment, MediaType.VIDEO, 99, "$movies/a.mp4", "b", it) }
        assertEquals(listOf("error RENAME ErrorInfo"), heard.events)

        // Below Android 10 the app moves the file itself: a name another video holds leaves both.
        sdk(28)
        // b.mp4 holds 10 bytes and a.mp4 holds 5000, so the length checks below show that neither
        // file overwrote the other.
        MediaRows.add("$movies/b.mp4", bytes.copyOf(10))
        val id = MediaRows.add("$movies/a.mp4", bytes).lastPathSegment!!.toLong()
        heard = heard { MediaFileManager.renameFile(fragment, MediaType.VIDEO, id, "$movies/a.mp4", "b", it) }
        assertEquals(listOf("error RENAME ErrorInfo"), heard.events)
        assertEquals(10L, File("$movies/b.mp4").length())
        assertArrayEquals(bytes, File("$movies/a.mp4").readBytes())
        assertEquals("a.mp4", MediaRows.rows[id]!!["_display_name"])
        assertEquals("$movies/a.mp4", MediaRows.rows[id]!!["_data"])
    }

    @Test
    fun pickedFilesAreImportedIntoTheVault() {
        // Two picked content uris, of 5000 and 300 bytes.
        val uris = listOf(MediaRows.add("$movies/a.mp4", bytes), MediaRows.add("$movies/b.mp4", bytes.copyOf(300)))
        val heard = heard { MediaFileManager.importVideo(fragment(), uris, "1234", it) }

        assertEquals(listOf("import success"), heard.events)
        // The last progress report is the total of both files: 5000 + 300 = 5300.
        assertEquals(5300L, heard.doneSize)
        assertEquals(setOf("a.mp4", "b.mp4"), vault().map { it.name }.toSet())
        assertArrayEquals(bytes, File(MediaFileManager.getVideoDirectory(app), "a.mp4").readBytes())
        // The expected path joins the directory string and the file name with nothing between
        // them; the success report's paths hold just b.mp4's.
        assertEquals(listOf(MediaFileManager.getVideoDirectory(app) + "b.mp4"), heard.paths)
    }

    @Test
    fun anImportUnderANameTheVaultHoldsFails() {
        // The vault already holds a one-byte a.mp4.
        File(MediaFileManager.getVideoDirectory(app), "a.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1)) }
        File(movies, "a.mp4").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        // This call passes the gallery file's path as a string, not a list of uris.
        val heard = heard { MediaFileManager.importVideo(fragment(), "$movies/a.mp4", "1234", it) }

        assertEquals(listOf("import failed"), heard.events)
        // The existing vault file keeps its single byte, so the import did not overwrite it.
        assertEquals(1L, File(MediaFileManager.getVideoDirectory(app), "a.mp4").length())
    }
}
