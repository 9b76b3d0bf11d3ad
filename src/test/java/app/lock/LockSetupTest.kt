/*
 * Sets up, confirms, changes and resets the lock secrets through EncryptionSettingsActivity. It
 * taps the views a user would tap and draws patterns with synthetic touches. A new secret is held
 * in the password cache until a second, matching entry confirms it. The recovery e-mail then has
 * to be typed twice before AppLockSettings stores the secret, its type and the matching unlock
 * flag. Each delay lets the page's timed messages and resets finish before the next input.
 */
package app.lock

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.tools.patternlocker.PatternLockerView
import com.fenvaro.video.videoplayer5.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Setting the secrets and the recovery e-mail from the encryption settings, as a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LockSetupTest {

    @Before
    fun setUp() {
        startLockModule()
    }

    /**
     * Opens the settings and goes to the password page. 100 ms of looper time lets the navigation
     * finish.
     */
    private fun openPasswordPage(): Activity {
        val activity = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.password_layout).performClick()
        idle(100)
        return activity
    }

    @Test
    fun aPatternDrawnTwiceThenAnEmailTypedTwiceLocksThePattern() {
        val activity = openPasswordPage()
        click(activity, R.id.first_password_item)
        val locker = activity.findViewById<PatternLockerView>(R.id.patternLockerView)

        // A three-dot pattern is refused. Even after the page's 2 s reset nothing is cached.
        drawPattern(locker, 0, 1, 2)
        idle(2000)
        assertNull(AppLockSettings.getPasswordCache())
        // Drawing the same four dots twice confirms them. The 400 ms gap lets the page accept the
        // first drawing before the second.
        drawPattern(locker, 0, 1, 2, 5)
        idle(400)
        drawPattern(locker, 0, 1, 2, 5)
        idle(100)
        assertEquals("0125", AppLockSettings.getPasswordCache())
        // The secret is only stored after the e-mail step. Until then it lives in the cache.
        click(activity, R.id.nextBt)

        val email = activity.findViewById<EditText>(R.id.emailEt)
        email.setText("me@mail.example")
        // The first pass takes the address and the second confirms it.
        click(activity, R.id.settings_encrypt_fragment_next_bt)
        email.setText("me@mail.example")
        click(activity, R.id.settings_encrypt_fragment_next_bt)

        assertEquals("me@mail.example", AppLockSettings.getBindEmail())
        assertEquals("0125", AppLockSettings.getStoredPassword())
        assertEquals(Password.PATTERN, AppLockSettings.getPasswordType())
        assertTrue(AppLockSettings.isPatternUnlockEnabled())
        assertFalse(AppLockSettings.isPinUnlockEnabled())
        // Back on the password page, with pattern marked as in use.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.changeMenuLayout).visibility)
    }

    @Test
    fun backFromTheEmailPageOneDrawingConfirmsNoPattern() {
        val activity = openPasswordPage()
        click(activity, R.id.first_password_item)
        drawPattern(activity.findViewById(R.id.patternLockerView), 0, 1, 2, 5)
        idle(400)
        drawPattern(activity.findViewById(R.id.patternLockerView), 0, 1, 2, 5)
        idle(100)
        click(activity, R.id.nextBt)

        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        idle(100)
        drawPattern(activity.findViewById(R.id.patternLockerView), 0, 1, 2, 4)
        idle(100)
        assertEquals("0125", AppLockSettings.getPasswordCache())
    }

    @Test
    fun aPinTypedTwiceReplacesThePatternAndAChangeAsksForTheCurrentPin() {
        // Starts with a pattern already in use, so the PIN must replace it and switch the flags.
        AppLockSettings.setBindEmail("me@mail.example")
        AppLockSettings.setPasswordType(Password.PATTERN)
        AppLockSettings.setPatternUnlock(true)
        AppLockSettings.setStoredPassword("0125")
        val activity = openPasswordPage()
        click(activity, R.id.second_password_item)

        typePin(activity, "1234")
        // The second entry does not match the first. After the 1.6 s reset, typing the first PIN
        // again confirms it.
        typePin(activity, "1299")
        idle(1600)
        typePin(activity, "1234")
        click(activity, R.id.nextBt)

        assertEquals("1234", AppLockSettings.getStoredPassword())
        assertEquals(Password.PIN, AppLockSettings.getPasswordType())
        assertTrue(AppLockSettings.isPinUnlockEnabled())
        assertFalse(AppLockSettings.isPatternUnlockEnabled())

        // Change: the current PIN first; a wrong one is refused.
        openPasswordPage().let {
            // A change first asks for the current PIN. The wrong one shows the error title, and
            // the right one moves on to setting a new PIN.
            click(it, R.id.change_password_item)
            typePin(it, "9999")
            idle(100)
            assertEquals(it.getString(R.string.pin_wrong_title), it.findViewById<TextView>(R.id.setNumberTipTitleTv).text)
            // Waits for the error title to clear before the next try.
            idle(1000)
            typePin(it, "1234")
            idle(100)
            assertEquals(it.getString(R.string.set_pin_title), it.findViewById<TextView>(R.id.setNumberTipTitleTv).text)
        }
    }

    @Test
    fun aPatternChangeAsksForTheCurrentPatternFirst() {
        AppLockSettings.setBindEmail("me@mail.example")
        AppLockSettings.setPasswordType(Password.PATTERN)
        AppLockSettings.setPatternUnlock(true)
        AppLockSettings.setStoredPassword("0125")
        val activity = openPasswordPage()
        click(activity, R.id.change_password_item)
        val title = activity.findViewById<TextView>(R.id.setPasswordTipTitleTv)
        val locker = activity.findViewById<PatternLockerView>(R.id.patternLockerView)
        assertEquals(activity.getString(R.string.pattern_enter_current_title), title.text)

        // One dot differs from the stored 0125, so the error tip is shown.
        drawPattern(locker, 0, 1, 2, 4)
        idle(100)
        assertEquals(activity.getString(R.string.pattern_error_tip), title.text)
        // Lets the error tip reset before the correct pattern is drawn.
        idle(1500)
        drawPattern(locker, 0, 1, 2, 5)
        idle(100)
        assertEquals(activity.getString(R.string.pattern_set_new_title), title.text)
    }

    @Test
    fun resetAllTurnsEveryLockOffAndForgetsThePassword() {
        AppLockSettings.setBindEmail("me@mail.example")
        AppLockSettings.setPasswordType(Password.PIN)
        AppLockSettings.setPinUnlock(true)
        AppLockSettings.setStoredPassword("1234")
        AppLockSettings.setAppLockEnabled(true)
        val activity = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup().get()

        // App lock on, note encryption off: turning the lock off offers to reset all.
        click(activity, R.id.app_lock_layout)
        // The confirm dialog belongs to the page shown in the nav host, so it is found through
        // that fragment's child fragments.
        val host = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first() as Fragment
        val dialog = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(100)

        assertFalse(AppLockSettings.isAppLockEnabled())
        assertFalse(AppLockSettings.isPinUnlockEnabled())
        assertNull(AppLockSettings.getStoredPassword())
        assertNull(AppLockSettings.getBindEmail())
        assertTrue(activity.isFinishing)
    }
}
