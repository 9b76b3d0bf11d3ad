/*
 * Walks through forgot-password from the lock screen. The e-mail code comes from a local
 * EmailCodeServer that the app is pointed at through its preferences. The server prints each code
 * it sends, and the test captures it by copying System.out into a buffer. The test then checks the
 * 60 s resend countdown and the outcome of a wrong and a right code on the verify page, and sets a
 * new PIN. That step must store the PIN and finish the page with RESULT_OK.
 */
package app.lock

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.fenvaro.notes.encryption.model.Password
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import com.fenvaro.notes.encryption.weight.CountDownTextView
import com.fenvaro.notes.encryption.weight.VerifyCodeEditText
import com.fenvaro.video.videoplayer5.R
import network.ApiProvider
import network.EmailCodeServer
import org.junit.After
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
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/** Forgot password: the lock screen's link, the e-mail code against the server stand-in, a new PIN. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class RecoveryEmailTest {

    /**
     * Port 0 lets the system pick a free port, which is read back from server.port.
     */
    private val server = EmailCodeServer(0).start()
    private val printed = ByteArrayOutputStream()
    /**
     * The real stdout is kept so it can be restored and still receive every byte.
     */
    private val out = System.out

    @Before
    fun setUp() {
        startLockModule()
        // commit writes synchronously, so the address is in place before any page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_notes_encryption", Context.MODE_PRIVATE).edit()
            .putString(ApiProvider.KEY_SERVER_URL, "http://127.0.0.1:${server.port}/").commit()
        AppLockSettings.setBindEmail("me@mail.example")
        AppLockSettings.setPasswordType(Password.PIN)
        AppLockSettings.setPinUnlock(true)
        AppLockSettings.setStoredPassword("1234")
        AppLockSettings.setAppLockEnabled(true)
        // The stand-in "sends" the code by printing it.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                printed.write(b)
                out.write(b)
            }
        }, true))
    }

    @After
    fun tearDown() {
        // Restores stdout and stops the server so the next test starts clean.
        System.setOut(out)
        server.stop()
    }

    /**
     * The id of the navigation destination currently shown, or null if there is none.
     */
    private fun destination(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    private fun check(activity: Activity, code: String) {
        val input = activity.findViewById<VerifyCodeEditText>(R.id.verifyEt)
        input.setText(code)
        activity.findViewById<View>(R.id.btnComplete).performClick()
        // The page clears the field once the server has answered, so an empty field marks the end
        // of the check.
        idleUntil { input.text.isNullOrEmpty() }
    }

    @Test
    fun forgotPasswordChecksTheMailedCodeThenSetsANewPin() {
        val lock = Robolectric.buildActivity(AppLockActivity::class.java).setup().get()
        lock.onWindowFocusChanged(true)
        idle(300)
        lock.findViewById<View>(R.id.forgotPasswordTv).performClick()
        // The link starts the send page for a result, and that intent is used to build the page
        // below.
        val intent = shadowOf(lock).nextStartedActivityForResult.intent
        assertEquals(SendVerifyEmailActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(SendVerifyEmailActivity::class.java, intent).setup().get()
        idle(100)
        val resend = activity.findViewById<CountDownTextView>(R.id.tvResend)
        // A resend tap opens a confirm dialog. Accepting it sends the code.
        resend.performClick()
        idle(100)
        val sendPage = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.first()
        val dialog = sendPage.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isAdded }
        // The four digits that the server printed for this address.
        val code = Regex("sent code (\\d{4}) to me@mail.example").find(printed.toString())!!.groupValues[1]

        // No resend for 60 s.
        idle(600)
        assertTrue(resend.isCounting)
        // While counting down, a click is not handled, so performClick returns false.
        assertFalse(resend.performClick())
        // Once 60 s have passed the countdown has ended.
        idle(60_000)
        assertFalse(resend.isCounting)

        // A code that differs from the real one is chosen, so this check must fail and the page
        // stays where it is.
        check(activity, if (code == "0000") "1111" else "0000")
        assertEquals(R.id.send_verify_email, destination(activity))

        check(activity, code)
        // The right code moves on to setting a new password.
        assertEquals(R.id.password_fragment, destination(activity))

        typePin(activity, "5678")
        typePin(activity, "5678")
        activity.findViewById<View>(R.id.nextBt).performClick()
        idle(100)
        assertEquals("5678", AppLockSettings.getStoredPassword())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
