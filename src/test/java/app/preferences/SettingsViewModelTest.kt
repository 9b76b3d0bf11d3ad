/*
 * Tests that SettingsViewModel keeps the sort option per screen, the view type, tab and grid mode,
 * and the list of recently watched videos. Singletons are reset before each test, so every test
 * starts from a new database and repository. Saves are asynchronous, so the tests poll the suspend
 * getters on the IO dispatcher or wait for the next LiveData value.
 */
package app.preferences

import android.app.Application
import app.video.await
import app.video.eventually
import app.video.resetSingletons
import app.video.video
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private lateinit var app: Application
    private lateinit var vm: SettingsViewModel

    @Before
    fun setUp() {
        resetSingletons()
        app = RuntimeEnvironment.getApplication()
        vm = SettingsViewModelFactory(app).create(SettingsViewModel::class.java)
    }

    /**
     * Runs a suspend getter on the IO dispatcher and blocks the test thread until it returns.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun sortIsKeptPerScreen() {
        vm.saveSortOption("title", true, true, false)
        vm.saveSortOption("size", false, false, true)
        // Polls until both saves can be read back, each under its own screen as "field-ascending".
        eventually { io { vm.getSortByPreference(true, false) == "title-true" && vm.getSortByPreference(false, true) == "size-false" } }

        // A combination that was never saved falls back to "date_modified-false".
        assertEquals("date_modified-false", io { vm.getSortByPreference(false, false) })
        // The folder sort LiveData delivers the title save as a pair.
        assertEquals(Pair("title", true), vm.folderSortLiveData.await())
    }

    @Test
    fun viewTypeTabAndGridModeAreKept() {
        vm.saveViewType(1)
        vm.saveShowFunction(2)
        eventually { io { vm.getViewType() == 1 && vm.getShowFunction() == 2 } }
        assertEquals(1, vm.loadingLiveData.await())

        vm.saveGridMode(true)
        assertTrue(vm.isGridModeLiveData.await())
    }

    @Test
    fun recentListHoldsTheFiveLastWatchedAndClears() {
        val dao = VideoStoreDatabase.getInstance(app).videoDao()
        // Six videos, each with lastWatchTime equal to its id.
        io { (1L..6L).forEach { dao.insert(video(it, "/m").apply { lastWatchTime = it }) } }

        vm.loadSortOptions()
        // Only the five most recently watched are kept, newest first, so video 1 is dropped.
        assertEquals(listOf(6L, 5L, 4L, 3L, 2L), vm.pendingLiveData.await().map { it.videoId })

        vm.clearSortCache()
        assertEquals(emptyList<Long>(), vm.pendingLiveData.await().map { it.videoId })
    }
}
