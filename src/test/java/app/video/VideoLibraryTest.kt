/*
 * Tests the video view model and repository end to end, against a Robolectric application, a fake
 * MediaStore content provider and the real Room database. Each test seeds rows through the DAO or
 * through FakeMediaStore, triggers a view-model request, and then checks the result. Where a
 * request hands its answer to a LiveData, the test awaits that LiveData. Where it only writes in
 * the background, the test polls with eventually until the write lands. setUp must reset the
 * singletons before the database and view model are fetched, so each test gets its own database
 * and repository. All direct DAO reads go through io.
 */
package app.video

import android.app.Application
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import app.video.privatevault.VideoRepository
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.Playlist
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import result.TitleExistsResult

@RunWith(RobolectricTestRunner::class)
class VideoLibraryTest {
    private lateinit var app: Application
    private lateinit var db: VideoStoreDatabase
    private lateinit var vm: VideoViewModel
    /**
     * A folder under cacheDir whose last path segment, "Movies", becomes the folder name, as the
     * folder test asserts.
     */
    private lateinit var movies: String

    @Before
    fun setUp() {
        // Runs before getInstance and the factory so that the database and repository are built
        // for this test's Application rather than reused from an earlier test.
        resetSingletons()
        app = RuntimeEnvironment.getApplication()
        // Registers FakeMediaStore under the MediaStore authority, so device scans read only the
        // rows added through FakeMediaStore.add.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        db = VideoStoreDatabase.getInstance(app)
        // Built directly by the factory rather than through a ViewModelProvider, so each test owns
        // a fresh instance.
        vm = VideoViewModelFactory(app).create(VideoViewModel::class.java)
        movies = app.cacheDir.path + "/Movies"
    }

    // Room refuses the main thread, which runs the tests.
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Inserts one row per DAO call, in argument order, and blocks until all of them are written.
     */
    private fun insert(vararg videos: VideoItem) = io { videos.forEach { db.videoDao().insert(it) } }

    private fun row(id: Long): VideoItem? = io { db.videoDao().findById(id) }

    private fun rows(): List<VideoItem> = io { db.videoDao().getAll() }

    /**
     * Looks up a playlist by its title and returns its pId, size and videoCount, or null when no
     * playlist has that name.
     */
    private fun folderInfo(name: String): Playlist? = io { vm.fetchFolderInfo(name) }

    /**
     * Keeps only the video ids, in the order fetchPlayListVideos returns them.
     */
    private fun playlistVideoIds(id: Long) = io { vm.fetchPlayListVideos(id) }.map { it.videoId }

    private fun playlistTitles() = io { vm.fetchPlayLists() }.map { it.title }

    private fun titles(list: List<VideoItem>) = list.map { it.title }

    @Test
    fun scanAddsDeviceVideosAndDropsGoneOnesUnlessPrivate() {
        // Neither row is in the fake store. Row 100 is not private, so the scan must drop it; row
        // 101 is private, so it must survive.
        insert(video(100, movies, "gone"), video(101, movies, "vault", private = true))
        FakeMediaStore.add(1, "$movies/a.mp4")
        FakeMediaStore.add(2, "${app.cacheDir}/Camera/b.mkv")
        // Added with the mime type video/avi; the assertion below expects id 3 to be left out.
        FakeMediaStore.add(3, "$movies/c.avi", mime = "video/avi")

        vm.requestScanVideos()
        // A finished scan leaves null in scanVideo.
        assertNull(vm.scanVideo.await())

        val rows = rows().associateBy { it.videoId }
        assertEquals(setOf(1L, 2L, 101L), rows.keys)
        // For cacheDir/Camera/b.mkv the folder name is the parent directory's last segment,
        // "Camera", and the title is the file name without its extension, "b".
        assertEquals("Camera", rows[2]!!.folderName)
        assertEquals("b", rows[2]!!.title)
        assertTrue(rows[1]!!.isRecentAdded)
    }

    @Test
    fun scanWithNoDeviceVideosStillDropsGoneOnes() {
        // With an empty store, only the private row is left afterwards, so pruning does not depend
        // on the scan finding anything.
        insert(video(100, movies, "gone"), video(101, movies, "vault", private = true))

        vm.requestScanVideos()
        vm.scanVideo.await()

        assertEquals(listOf(101L), rows().map { it.videoId })
    }

    @Test
    fun scanOfOneUriAddsThatVideo() {
        FakeMediaStore.add(7, "$movies/seven.mp4")

        // Scans just the content URI ending in id 7. The row is written after the call returns,
        // hence the poll.
        VideoRepository.getInstance(app).scanVideoUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build())

        eventually { row(7) != null }
        assertEquals("seven", row(7)!!.title)
    }

    @Test
    fun listsComeSortedAndSplitByPrivateFlag() {
        // dateTaken is set 40 days back (40 × 86,400,000 ms). The "Recent/add" listing below
        // leaves this row out, and it sits in the subfolder old rather than in movies itself.
        val old = video(4, "$movies/old", "dd").apply { dateTaken = System.currentTimeMillis() - 40L * 86_400_000 }
        insert(video(1, movies, "bb"), video(2, movies, "aa"), video(3, movies, "secret", private = true), old)

        // The pair is a sort column and a flag: ("title", true) gives aa, bb, dd, while ("title",
        // false) below gives bb, aa. The last argument selects private rows only (true) or
        // non-private rows only (false).
        vm.requestAllVideos(Pair("title", true), false)
        assertEquals(listOf("aa", "bb", "dd"), titles(vm.allVideos.await()))
        vm.requestAllVideos(Pair("title", true), true)
        assertEquals(listOf("secret"), titles(vm.allVideos.await()))

        // Matches the text "b" within titles, so only "bb" qualifies.
        vm.requestSearchVideos("b", Pair("title", false), false)
        assertEquals(listOf("bb"), titles(vm.searchVideos.await()))

        // Lists only rows stored directly in movies, so "dd", which is in movies/old, and the
        // private "secret" are both absent.
        vm.loadVideosInFolder(movies, Pair("date_modified", false), false)
        assertEquals(listOf("aa", "bb"), titles(vm.videosInFolder.await()))
        // "Recent/add" is a name the view model treats specially. The result holds the two
        // non-private videos in movies and leaves out the 40-day-old one.
        vm.loadVideosInFolder("Recent/add", Pair("title", false), false)
        assertEquals(listOf("bb", "aa"), titles(vm.videosInFolder.await()))
    }

    @Test
    fun foldersCarryCountSizeAndRecentCount() {
        // Movies holds sizes 5 and 7, giving folderSize 12 and videoCount 2, and one of its rows
        // is recent. movies/x becomes a separate folder named "x".
        insert(video(1, movies, size = 5), video(2, movies, size = 7).apply { isRecentAdded = true }, video(3, "$movies/x", size = 1))

        // Sort keys apply in list order, so folder_name ascending puts "Movies" before "x".
        vm.requestFolderVideos(listOf(Pair("folder_name", true), Pair("date_modified", false)), false)
        val folders = vm.folderVideos.await()

        assertEquals(listOf("Movies", "x"), folders.map { it.folderName })
        assertEquals(2, folders[0].videoCount)
        assertEquals(12L, folders[0].folderSize)
        assertEquals(1, folders[0].videoRecentAddedCount)
    }

    @Test
    fun randomVideoAndWatchHistory() {
        // With an empty table there is no random video, so the result is null.
        assertNull(io { vm.fetchRandomVideo(false) })
        insert(video(1, movies), video(2, movies), video(3, movies, private = true))
        // With the flag true, the pick draws from private rows only. Id 3 is the only private one,
        // so the result is fixed.
        assertEquals(3L, io { vm.fetchRandomVideo(true) }!!.videoId)

        // Id 1 is watched at 200 and id 2 at 100. Both the last-played lookup and the reloaded
        // list put id 1 first, so the newest lastWatchTime leads.
        for ((id, time) in listOf(1L to 200L, 2L to 100L)) {
            vm.saveVideoAndReload(row(id)!!.apply { lastWatchTime = time })
        }
        // saveVideoAndReload writes and reloads in the background, so the test waits until both
        // rows appear.
        eventually { vm.videoListResult.value?.size == 2 }
        assertEquals(1L, io { vm.fetchLastPlayedVideo(false) }!!.videoId)
        assertEquals(listOf(1L, 2L), vm.videoListResult.value!!.map { it.videoId })

        // After clearing, the history query returns nothing even when asked for up to 5 rows.
        vm.clearVideoList()
        eventually { vm.videoListResult.value?.isEmpty() == true }
        assertEquals(emptyList<VideoItem>(), io { vm.fetchWatchHistory(5) })
    }

    @Test
    fun playlistIsCreatedFilledListedAndEmptied() {
        insert(video(1, movies, size = 3), video(2, movies, size = 4), video(3, movies, size = 5))
        vm.createPlayList("Trip", listOf(row(1)!!))
        eventually { folderInfo("Trip")?.videoCount == 1 }
        val trip = folderInfo("Trip")!!

        // Video 1 is already in the playlist. The result ("Trip", 1) counts only the newly added
        // video 2, and the playlist ends with 2 videos, not 3.
        vm.addVideosToPlayListById(trip.pId, listOf(row(1)!!, row(2)!!))
        assertEquals(Pair("Trip", 1), vm.addVideoToPlayList.await())

        // Awaiting the refresh before loadAllPlayLists makes the listed totals current: 3 + 4 = 7
        // in size, across 2 videos.
        vm.refreshPlayList()
        vm.refreshPlayList.await()
        vm.loadAllPlayLists()
        val listed = vm.getAllPlayList.await().single()
        assertEquals(2, listed.videoCount)
        assertEquals(7L, listed.size)

        vm.loadVideoListByPlayList(trip.pId)
        assertEquals(listOf(1L, 2L), vm.videoListByPlayList.await().map { it.videoId })

        vm.removePlaylistVideos(listOf(row(1)!!), listed)
        assertTrue(vm.removeVideoFromPlayList.await())
        assertEquals(listOf(2L), playlistVideoIds(trip.pId))
    }

    @Test
    fun playlistsAreRenamedAndDeleted() {
        insert(video(1, movies))
        // All three playlists share video 1. The poll waits until every background create has
        // landed.
        for (name in listOf("A", "B", "C")) vm.createPlayList(name, listOf(row(1)!!))
        eventually { playlistTitles().size == 3 }
        val (a, b, c) = listOf("A", "B", "C").map { folderInfo(it)!! }

        // A successful rename leaves null in renamePlayListResult. The stored title changes later,
        // so the test polls for "Z" under the same pId.
        vm.renamePlayList(a.pId, "Z")
        assertNull(vm.renamePlayListResult.await())
        eventually { folderInfo("Z")?.pId == a.pId }

        vm.deletePlayListEntry(b)
        assertNull(vm.deletePlayList.await())
        vm.deletePlayLists(listOf(c))
        eventually { playlistTitles() == listOf("Z") }
        assertTrue(io { db.videoPlayListDao().getByPlaylistId(b.pId) }.isEmpty())
    }

    @Test
    fun duplicatePlaylistNamesAreReported() {
        insert(video(1, movies))
        vm.createPlayList("A", listOf(row(1)!!))
        eventually { folderInfo("A") != null }

        // Empty observers keep these two LiveData active while the repository is called directly
        // below.
        vm.addPlayList.observeForever { }
        vm.renamePlayListResult.observeForever { }
        val repository = VideoRepository.getInstance(app)
        // An existing title yields TitleExistsResult and a new one yields null. Renaming B to "A"
        // is also refused, and the titles stay A and B.
        assertTrue(repository.addPlaylist("A").await() is TitleExistsResult)
        assertNull(repository.addPlaylist("B").await())
        assertTrue(repository.updatePlaylistTitle(folderInfo("B")!!.pId, "A").await() is TitleExistsResult)
        assertEquals(listOf("A", "B"), playlistTitles().sorted())
    }

    @Test
    fun privateVideosAreLeftOutOfPlaylists() {
        insert(video(1, movies, size = 3), video(2, movies, size = 4))
        vm.createPlayList("A", listOf(row(1)!!, row(2)!!))
        eventually { folderInfo("A")?.videoCount == 2 }
        val playlist = folderInfo("A")!!

        // Moves video 2 to a vault path under filesDir. Afterwards it is gone from the playlist,
        // and the refresh recomputes size 3 and count 1 from video 1 alone.
        vm.encryptVideos(listOf(row(2)!!), "${app.filesDir}/video/VID_1")
        assertTrue(vm.encryptedDelete.await())

        assertEquals(listOf(1L), playlistVideoIds(playlist.pId))
        vm.refreshPlayList()
        vm.refreshPlayList.await()
        assertEquals(3L, folderInfo("A")!!.size)
        assertEquals(1, folderInfo("A")!!.videoCount)
    }

    @Test
    fun videoRecordsAreRenamedMovedUpdatedMadePrivateAndDeleted() {
        insert(video(1, movies).apply { thumbnail = "/thumbs/1.jpg" }, video(2, movies), video(3, movies), video(4, movies))

        vm.renameVideo(row(1)!!, "Holiday")
        assertTrue(vm.renameVideo.await())
        assertEquals("Holiday", row(1)!!.title)
        // Renaming changes only the title and keeps the thumbnail.
        assertEquals("/thumbs/1.jpg", row(1)!!.thumbnail)

        // The new path is the target directory plus the file name (/sdcard/Kept/v2.mp4), and the
        // folder name is the target's last segment, "Kept".
        vm.moveVideos(listOf(row(2)!!), "/sdcard/Kept")
        eventually { row(2)!!.folderName == "Kept" }
        assertEquals("/sdcard/Kept/v2.mp4", row(2)!!.path)

        vm.updateVideoInfo(3, "New", "New.mp4", "$movies/New.mp4")
        eventually { row(3)!!.displayName == "New.mp4" }

        val vault = "${app.filesDir}/video/VID_9"
        // The row keeps its id, takes the vault path as its path, and is flagged private.
        vm.encryptVideos(listOf(row(4)!!), vault)
        vm.encryptedDelete.await()
        assertEquals(vault, row(4)!!.path)
        assertTrue(row(4)!!.isPrivateVideo)

        vm.requestDeleteVideos(listOf(row(3)!!))
        // Reports the number of rows removed: one here.
        assertEquals(1, vm.deleteVideosAndThumbnail.await())
        assertNull(row(3))
    }

    @Test
    fun deleteFoldersRemovesTheFoldersVideos() {
        insert(video(1, movies), video(2, "$movies/x"))

        // Only videos directly in movies go, so row 2 in movies/x survives and the count is 1.
        vm.requestDeleteFolders(listOf(movies))

        assertEquals(1, vm.deleteFolders.await())
        assertEquals(listOf(2L), rows().map { it.videoId })
    }
}
