/*
 * Runs the app lock end to end in Robolectric. It drives the lock screen's pattern and PIN pads
 * and a vault page's fragment result. It also covers the full journey from home through the
 * drawer's lock settings, then to Playlists, then away and back. The secret and flags are set
 * directly in AppLockSettings, or by clicking through the settings pages. The tests then move
 * activities through the lifecycle in the order a real switch would use, and read the activities
 * started from the shadow application to see whether the lock screen was launched.
 */
package app.lock

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.video.freshLibrary
import app.video.pickFromDrawer
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.pinview.fragment.PinFragment
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.tools.patternlocker.PatternLockerView
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.videolibrary.ui.playlist.PlayListActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * A fixed screen gives the pattern view a real size, which drawPattern needs to place its touches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppLockScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startLockModule()
    }

    /**
     * Keeps the type, the stored secret and the two unlock flags consistent, so only the chosen
     * method is on.
     */
    private fun lockWith(type: Password, secret: String) {
        AppLockSettings.setPasswordType(type)
        AppLockSettings.setStoredPassword(secret)
        AppLockSettings.setPatternUnlock(type == Password.PATTERN)
        AppLockSettings.setPinUnlock(type == Password.PIN)
        AppLockSettings.setAppLockEnabled(true)
    }

    /** The lock settings, opened from [home]'s drawer as a user does; home goes behind them. */
    private fun openLockSettings(home: ActivityController<MainActivity>): ActivityController<EncryptionSettingsActivity> {
        // The settings are built from the intent the drawer actually started, so its extras are
        // kept.
        pickFromDrawer(home.get(), R.id.drawer_encrypt_open)
        val settings = Robolectric.buildActivity(EncryptionSettingsActivity::class.java, shadowOf(app).nextStartedActivity)
        // Pause, then set up the new activity, then stop, which is the order Android uses when one
        // activity covers another.
        home.pause()
        settings.setup()
        home.stop()
        return settings
    }

    /** [settings] closes and [home] comes back to the front. */
    private fun backTo(home: ActivityController<MainActivity>, settings: ActivityController<EncryptionSettingsActivity>) {
        settings.pause()
        // Home resumes before settings is destroyed, matching a back press.
        home.restart().resume()
        settings.stop().destroy()
    }

    private fun openLockScreen(): Activity {
        val controller = Robolectric.buildActivity(AppLockActivity::class.java).setup()
        // The lock screen is given window focus, then 300 ms of looper time, so its pads are ready
        // before the test touches them.
        controller.get().onWindowFocusChanged(true)
        idle(300)
        return controller.get()
    }

    @Test
    fun patternUnlocksTheLockScreenAndAWrongOneIsRefused() {
        // The pattern is stored as a string of dot indices.
        lockWith(Password.PATTERN, "0124")
        val activity = openLockScreen()
        val locker = activity.findViewById<PatternLockerView>(R.id.patternLockerView)

        // One dot differs from the stored 0124. The tip appears and the screen stays open.
        drawPattern(locker, 0, 1, 2, 5)
        idle(100)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.usePatternTipTitleTv).visibility)
        assertFalse(activity.isFinishing)

        drawPattern(locker, 0, 1, 2, 4)
        idle(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theVaultUnlockPageHandsAGoodPinToItsParent() {
        lockWith(Password.PIN, "1234")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: String? = null
        // The PIN page reports through a fragment result under this key, with "result" holding the
        // outcome.
        activity.supportFragmentManager.setFragmentResultListener("Authentication", activity) { _, bundle ->
            result = bundle.getString("result")
        }
        // commitNow attaches the page at once, so its views can be found.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PinFragment()).commitNow()
        idle(100)

        // This page's keys carry the snake-case ids of its own layout.
        listOf(R.id.number1_layout, R.id.number2_layout, R.id.number3_layout, R.id.number4_layout)
            .forEach { activity.findViewById<View>(it).performClick() }
        idle(400)
        assertEquals("success", result)
    }

    @Test
    fun switchedOnTheLockStaysQuietBetweenTheAppsScreensAndAsksForThePinOnReturn() {
        lockWith(Password.PIN, "1234")
        // The lock starts off here, so only the switch clicked below can turn it on.
        AppLockSettings.setAppLockEnabled(false)
        freshLibrary(app)
        // Drains every activity started so far and returns their class names. The list is empty
        // when nothing was launched.
        fun started() = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        fun drawer(home: MainActivity, id: Int): Intent {
            pickFromDrawer(home, id)
            return shadowOf(app).nextStartedActivity
        }

        // Home, then the lock settings from its drawer: the switch turns the lock on.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = openLockSettings(home)
        settings.get().findViewById<View>(R.id.app_lock_layout).performClick()
        assertTrue(AppLockSettings.isAppLockActive())

        // Back to home, then Playlists from the drawer: no lock on the way.
        settings.get().onBackPressedDispatcher.onBackPressed()
        backTo(home, settings)
        // Built from the intent the drawer started. Any lock check between screens would show up
        // as a started activity below.
        val playlists = Robolectric.buildActivity(PlayListActivity::class.java, drawer(home.get(), R.id.drawer_play_list))
        home.pause()
        playlists.setup()
        home.stop()
        idle(300)
        assertEquals(emptyList<String?>(), started())
        // While the lock is on, the app's screens set FLAG_SECURE.
        assertTrue(playlists.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        // Away from the app and back: the lock, which refuses a wrong PIN and opens on the right one.
        playlists.pause().stop()
        playlists.restart().resume()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AppLockActivity::class.java.name, next?.component?.className)
        // A copy of the intent that was started, so any extras reach the lock screen.
        val lock = Robolectric.buildActivity(AppLockActivity::class.java, Intent(next)).setup().get()
        // The lock screen itself does not set FLAG_SECURE.
        assertEquals(0, lock.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        lock.onWindowFocusChanged(true)
        idle(300)
        typePin(lock, "1235")
        idle(250)
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.numberTipTitleTv).visibility)
        assertFalse(lock.isFinishing)
        // Waits for the wrong-PIN tip to pass before the next try.
        idle(1000)
        typePin(lock, "1234")
        idle(250)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun aPinSetAfterTheSwitchIsOnLocksTheAppOnReturn() {
        // A fresh library with no unlock method stored yet, so the switch is turned on before any
        // PIN exists.
        freshLibrary(app)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings = openLockSettings(home)
        val page = settings.get()

        // The switch first, with no unlock method yet; then a PIN, typed twice, and the e-mail.
        click(page, R.id.app_lock_layout)
        click(page, R.id.password_layout)
        // Chooses PIN as the method.
        click(page, R.id.second_password_item)
        typePin(page, "1234")
        typePin(page, "1234")
        click(page, R.id.nextBt)
        // The e-mail is entered and confirmed on two passes through the same page.
        repeat(2) {
            page.findViewById<EditText>(R.id.emailEt).setText("me@mail.example")
            click(page, R.id.settings_encrypt_fragment_next_bt)
        }
        assertTrue(AppLockSettings.isAppLockActive())

        // Back home, away from the app and back: the lock.
        backTo(home, settings)
        // Drops what the set-up started (the e-mail page's account picker).
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        home.pause().stop()
        home.restart().resume()
        assertEquals(AppLockActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
