/*
 * Tests the app's startup and home flows: splash routing, the first-run guide and skin picker,
 * drawer actions, storage permission prompts and the password setup that guards private videos.
 * Each test starts from cleared singletons, a fake MediaStore, an emptied DataStore and the
 * default skin, so routing depends only on what the test itself writes. Robolectric records
 * started activities without launching them, so the test launches each next screen itself from the
 * intent the previous screen emitted. Preference writes and library loads finish on other threads,
 * so the test polls for them with eventually.
 */
package com.fenvaro.video.videoplayer5.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.lock.AppLockSettings
import app.lock.idle
import app.lock.typePin
import app.lock.startLockModule
import app.video.FakeMediaStore
import app.video.eventually
import app.video.resetSingletons
import app.video.library
import app.video.pickFromDrawer
import app.video.videoRows
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.video.videoplayer5.ui.guide.GuideActivity
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videoplayer.VideoPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import player.PlaybackParams
import skin.ThemeConfig
import storage.dataStore
import util.PermissionUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartHomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSingletons()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Clearing the DataStore unsets the first-run flags, so the splash routes to the guide
        // unless a test writes them.
        runBlocking { app.dataStore.edit { it.clear() } }
        ThemeConfig.getInstance().resetSkin()
    }

    /**
     * Builds the activity class named in the intent and passes the intent along so its extras
     * arrive. The cast holds only when the caller's T matches that class.
     */
    private fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The splash's next screen. */
    private fun launch(): Intent {
        // Two seconds of looper time covers the splash's wait. The screen it chose is returned as
        // the recorded intent.
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(app).nextStartedActivity
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the value is captured inside the
        // poll instead of being read a second time.
        eventually { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /**
     * A snapshot of the stored preferences at the moment of the call.
     */
    private fun stored() = runBlocking { app.dataStore.data.first() }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun playerParams(intent: Intent): PlaybackParams {
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        // The playback parameters arrive as a parcelable extra under EXTRA_PARAMS.
        return intent.getParcelableExtra(VideoPlayerActivity.EXTRA_PARAMS)!!
    }

    @Test
    fun firstRunGoesThroughGuideAndSkinPickerToHomeThenLaterStartsGoHome() {
        val guide = start<GuideActivity>(launch())
        val next = guide.findViewById<View>(R.id.next_button)
        // Four taps reach the end of the guide. Idling after each tap runs the page change it
        // posted.
        repeat(4) { next.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        val skin = start<SkinActivity>(nextStarted())
        // Finishing the guide stores its flag as false, which is what later keeps the splash from
        // showing the guide again.
        assertEquals(false, stored()[booleanPreferencesKey(GuideActivity.guideFlagKey())])

        skin.findViewById<View>(R.id.blue_skin_button).performClick()
        skin.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(skin.isFinishing)
        assertEquals("blue", ThemeConfig.getInstance().theme)
        // The skin and the first-run flag are written in the background, so the test polls for
        // both.
        eventually { stored()[booleanPreferencesKey("first_skin")] == false && stored()[stringPreferencesKey("key-skin-color")] == "blue" }

        // With both flags stored, a fresh splash goes straight to home.
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun skinsFromTheDrawerApplyAndStoreTheChoiceAndGoBack() {
        // With first_skin false, the picker behaves as a settings screen: confirming finishes it
        // without starting home, as asserted below.
        runBlocking { app.dataStore.edit { it[booleanPreferencesKey("first_skin")] = false } }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        pickFromDrawer(home.get(), R.id.drawer_skin)
        val skin = start<SkinActivity>(nextStarted())
        skin.findViewById<View>(R.id.red_skin_button).performClick()
        skin.findViewById<View>(R.id.confirm_button).performClick()
        assertTrue(skin.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals("red", ThemeConfig.getInstance().theme)
        eventually { stored()[stringPreferencesKey("key-skin-color")] == "red" }
        // Home's settings LiveData still answer the stored skin from the IO threads; gone, home
        // leaves no relayout to the next test's start.
        home.destroy()
    }

    @Test
    fun networkStreamKeepsTheDialogOnABadAddressAndPlaysAGoodOne() {
        pickFromDrawer(home(), R.id.drawer_network_stream)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<EditText>(R.id.et_text)!!
        field.setText("not an address")
        // An address that fails validation keeps the dialog open with the error shown, and nothing
        // is started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_error)!!.visibility)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        field.setText("https://media.example/clips/trip.mp4")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        val params = playerParams(shadowOf(app).nextStartedActivity)
        assertTrue(params.isNetworkStream)
        assertEquals("https://media.example/clips/trip.mp4", params.videoList.single().path)
    }

    @Test
    fun randomVideoSaysSoWithNoneAndPlaysOneOtherwise() {
        val home = home()
        pickFromDrawer(home, R.id.drawer_random)
        // With an empty library, the random pick answers with the no-video toast.
        eventually { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_video_common_string) }
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // A video in the MediaStore; access is granted, and a pull to refresh reads the library.
        FakeMediaStore.add(7, app.cacheDir.path + "/Movies/sea.mp4")
        shadowOf(app).grantPermissions(*PermissionUtils.requiredMediaPermissions())
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        assertTrue(home.findViewById<View>(R.id.btn_allow_access).isShown)
        // Permission is granted after home was created, so the allow button stays up until the
        // refresh loads the library.
        home.library().onRefresh()
        eventually { home.videoRows().adapter?.itemCount == 1 }
        assertFalse(home.findViewById<View>(R.id.btn_allow_access).isShown)
        pickFromDrawer(home, R.id.drawer_random)
        assertEquals("sea", playerParams(nextStarted()).videoList.single().title)
    }

    @Test
    fun storagePromptAsksTheSystemThenLeadsToSettingsAfterAPermanentDenial() {
        val home = home()
        val prompt = home.findViewById<View>(R.id.permission_layout)
        assertEquals(View.VISIBLE, prompt.visibility)
        home.findViewById<View>(R.id.btn_allow_access).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // Tapping allow first shows an explanatory dialog. Its positive button is what sends the
        // system request.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(PermissionUtils.requiredMediaPermissions().toList(), request.requestedPermissions.toList())

        // Denied, with no rationale left: the system will not ask again, so settings it is.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings.isShowing)
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)

        // Allowed there: back on home the library loads and the prompt goes.
        shadowOf(app).grantPermissions(*PermissionUtils.requiredMediaPermissions())
        // Returning from settings with RESULT_CANCELED still makes home recheck access, find it
        // granted and hide the prompt.
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, prompt.visibility)
    }

    @Test
    fun privateVideosSetAPasswordFirstThenOpenEvenWhenHomeWasRecreated() {
        startLockModule()
        shadowOf(app).grantPermissions(*PermissionUtils.requiredMediaPermissions())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        pickFromDrawer(controller.get(), R.id.drawer_encrypted)
        // No password is stored yet, so the drawer opens the register screen for a result instead
        // of the vault.
        val register = shadowOf(controller.get()).nextStartedActivityForResult
        val setup = start<EncryptionRegisterActivity>(register.intent)

        // A PIN typed twice, then the recovery e-mail typed twice, while home is made anew.
        controller.recreate()
        setup.findViewById<View>(R.id.second_password_item).performClick()
        idle(100)
        typePin(setup, "1234")
        typePin(setup, "1234")
        setup.findViewById<View>(R.id.nextBt).performClick()
        idle(100)
        repeat(2) {
            setup.findViewById<EditText>(R.id.emailEt).setText("me@mail.example")
            setup.findViewById<View>(R.id.settings_encrypt_fragment_next_bt).performClick()
            idle(100)
        }
        assertTrue(setup.isFinishing)
        assertEquals("1234", AppLockSettings.getStoredPassword())
        shadowOf(controller.get()).callOnActivityResult(register.requestCode, shadowOf(setup).resultCode, null)
        val vault = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(EncryptActivity2::class.java.name, vault.component!!.className)
    }

    @Test
    fun someVideosOnlyShowTheBannerAndBackLeavesHome() {
        // Only the partial-access media permission is granted, so home shows the limited-access
        // banner.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
        val home = home()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.limited_access_layout).visibility)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
