/*
 * Holds the two activity classes that stay out of the app lock and checks an activity against
 * them.
 */
package screen

import android.app.Activity
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity

/** The screens that stay out of the app lock: the lock screen and the password recovery behind it. */
object SecureScreenHelper {

    private val exempt = listOf<Class<out Activity>>(AppLockActivity::class.java, SendVerifyEmailActivity::class.java)

    /**
     * Compares the exact runtime class, so subclasses of these screens are not exempt.
     */
    fun isSecureExempt(activity: Activity): Boolean = activity.javaClass in exempt
}
