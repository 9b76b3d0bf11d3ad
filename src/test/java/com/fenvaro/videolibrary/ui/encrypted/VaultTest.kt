/*
 * Checks the vault screen, EncryptActivity2, on a database holding one ordinary video and one
 * private video whose file sits in the app's video directory. EncryptHelper.unlock decides between
 * the register screens and opening the vault, and a stored PIN gates the list. typePin clicks the
 * PIN pad's digit keys, and the list is read through the RecentVideoFragment the activity adds.
 * The tests then cover unlocking, the audio-bar entry that only answers the unlock, the
 * list-and-grid toggle and deleting the private video's file and row. Media rows come from the
 * MediaRows provider registered for the MediaStore authority in the setup.
 */
package com.fenvaro.videolibrary.ui.encrypted

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lock.AppLockSettings
import app.lock.idle
import app.lock.startLockModule
import app.media.MediaFileManager
import app.media.MediaRows
import app.media.ScannerShadow
import app.video.eventually
import app.video.resetSingletons
import app.video.video
import app.video.select
import app.video.videoRows
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.pinview.fragment.PinFragment
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videostore.db.VideoStoreDatabase
import encrypt.EncryptHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.GraphicsMode
import storage.dataStore
import util.PermissionUtils
import java.io.File

/**
 * Native graphics and a fixed screen size give the views real sizes, and ScannerShadow stands in
 * for the media scanner.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [ScannerShadow::class])
class VaultTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var db: VideoStoreDatabase
    private lateinit var vaultFile: File

    @Before
    fun setUp() {
        // Shared instances and the fake media rows are reset first, before the provider is
        // registered and the database opened.
        resetSingletons()
        MediaRows.reset()
        // Queries the app sends to the MediaStore authority reach MediaRows during the test.
        Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
        startLockModule()
        // Grants the media permissions up front, so no screen stops to ask for them.
        shadowOf(app).grantPermissions(*PermissionUtils.requiredMediaPermissions())
        AppLockSettings.resetSettings()
        db = VideoStoreDatabase.getInstance(app)
        val movies = app.cacheDir.path + "/Movies"
        // The private video's path lies in the vault directory, with the trailing slash trimmed so
        // no double slash appears in the path.
        val secret = video(2, MediaFileManager.getVideoDirectory(app).trimEnd('/'), "secret", private = true)
        // A real 64-byte file is written, so the delete test can check that the file itself is
        // gone.
        vaultFile = File(secret.path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { it.toByte() }) }
        // beach is ordinary and secret is private; the vault must show only secret.
        runBlocking(Dispatchers.IO) { listOf(video(1, movies, "beach"), secret).forEach { db.videoDao().insert(it) } }
    }

    /**
     * Returns null while no RecentVideoFragment with a view exists, as when the PIN page is
     * showing, and the tests use that null to mean the videos stay hidden.
     */
    private fun list(activity: EncryptActivity2): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().firstOrNull()?.view
            ?.findViewById(R.id.fast_scroll_recycler_view)

    /**
     * Keeps only VideoItem entries, so rows of any other kind are skipped, and returns an empty
     * list when there is no list.
     */
    private fun titles(activity: EncryptActivity2) = (list(activity)?.adapter as? VideoAdapter)?.currentList.orEmpty()
        .filterIsInstance<VideoItem>().map { it.title }

    /** The vault's PIN page carries the snake-case key ids of its own layout. */
    private fun typePin(activity: EncryptActivity2, digits: String) {
        val keys = listOf(R.id.number0_layout, R.id.number1_layout, R.id.number2_layout, R.id.number3_layout, R.id.number4_layout,
            R.id.number5_layout, R.id.number6_layout, R.id.number7_layout, R.id.number8_layout, R.id.number9_layout)
        // it - '0' turns a digit character into its index 0 to 9; any other character would fall
        // outside keys.
        digits.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
    }

    private fun rows() = runBlocking(Dispatchers.IO) { db.videoDao().getAll() }

    @Test
    fun theVaultOpensOnlyAfterTheUnlock() {
        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()

        // No password yet: the register screens come first, and only their RESULT_OK opens the vault.
        var launched: Intent? = null
        var done: ((Boolean) -> Unit)? = null
        var opened = 0
        // The first lambda receives the register intent and a completion callback, and the second
        // is called when the vault may open.
        EncryptHelper.unlock(activity, { intent, complete -> launched = intent; done = complete }, { opened++ })
        assertEquals(EncryptionRegisterActivity::class.java.name, launched!!.component!!.className)
        // A false completion, as when registering is abandoned, must not open the vault.
        done!!(false)
        assertEquals(0, opened)
        done!!(true)
        assertEquals(1, opened)

        // With a password the vault opens behind its PIN; a wrong one keeps the videos hidden.
        AppLockSettings.setPasswordType(Password.PIN)
        AppLockSettings.setStoredPassword("1234")
        AppLockSettings.setPinUnlock(true)
        // With a stored PIN, unlock opens the vault at once, and the register lambda would throw
        // if it were called.
        EncryptHelper.unlock(activity, { _, _ -> error("no register") }, { opened++ })
        assertEquals(2, opened)
        val vault = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        eventually { vault.findViewById<View>(R.id.number1_layout) != null }
        typePin(vault, "9999")
        // Advances the clock 400 ms so the PIN check's delayed result arrives before the list is
        // looked for.
        idle(400)
        assertNull(list(vault))
        // Advances the clock by a further 1100 ms after the wrong attempt, before the right PIN is
        // typed.
        idle(1100)
        typePin(vault, "1234")
        idle(400)
        // Only the private video appears, and beach stays out of the vault.
        eventually { titles(vault) == listOf("secret") }
    }

    @Test
    fun openedByTheAudioBarTheVaultOnlyAnswersTheUnlock() {
        AppLockSettings.setPasswordType(Password.PIN)
        AppLockSettings.setStoredPassword("1234")
        AppLockSettings.setPinUnlock(true)
        val intent = EncryptActivity2.createIntent(app, true, false, true, null)
        val vault = Robolectric.buildActivity(EncryptActivity2::class.java, intent).setup().get()
        eventually { vault.findViewById<View>(R.id.number1_layout) != null }
        assertFalse(vault.isFinishing)
        typePin(vault, "1234")
        idle(400)
        // Entered this way, the vault only finishes with RESULT_OK after the right PIN and never
        // builds its list.
        assertTrue(vault.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(vault).resultCode)
        assertNull(list(vault))
    }

    @Test
    fun theLayoutButtonSwitchesTheListToAGridAndBack() {
        // Clearing the stored preferences makes the vault start from its default list layout.
        runBlocking { app.dataStore.edit { it.clear() } }
        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        eventually { titles(activity) == listOf("secret") }
        val button = activity.findViewById<View>(R.id.top_bar_view).findViewById<ImageView>(R.id.btn_layout)
        assertFalse(list(activity)!!.layoutManager is GridLayoutManager)

        button.performClick()
        eventually { list(activity)!!.layoutManager is GridLayoutManager }
        // The button shows the layout it would switch to, so the grid shows the list icon.
        assertEquals(R.drawable.ic_layout_list, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        eventually { list(activity)!!.layoutManager !is GridLayoutManager }
        assertEquals(R.drawable.ic_layout_grid, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun deletingInTheVaultRemovesTheFileAndItsRow() {
        val activity = Robolectric.buildActivity(EncryptActivity2::class.java).setup().get()
        eventually { titles(activity) == listOf("secret") }
        // Selects the private video, whose id is 2.
        activity.videoRows().select(2)
        activity.findViewById<View>(R.id.iv_delete).performClick()
        eventually { titles(activity).isEmpty() && !vaultFile.exists() }
        // Deleting removes the entry from the media rows as well as the file and the list.
        assertTrue(MediaRows.rows.isEmpty())
        assertFalse(rows().any { it.isEncrypted() })
    }
}
