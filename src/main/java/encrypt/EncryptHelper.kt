/*
 * Gates entry to locked content on whether a stored password exists, sending the user through
 * registration first when none does.
 */
package encrypt

import android.app.Activity
import android.content.Intent
import app.lock.AppLockSettings
import com.fenvaro.notes.encryption.ui.activity.EncryptionRegisterActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity

/**
 * The way into the private vault. With no password yet, the register screens set one up first
 * (through the caller's launcher, which reports whether they ended with RESULT_OK); once a
 * password exists the vault opens, and asks for it there (EncryptActivity2 shows PinFragment).
 */
object EncryptHelper {

    /**
     * A null stored password and an empty one both count as none.
     */
    fun hasPassword(): Boolean = !AppLockSettings.getStoredPassword().isNullOrEmpty()

    fun unlock(
        activity: Activity,
        launch: (Intent, (Boolean) -> Unit) -> Unit,
        onUnlocked: () -> Unit
    ) {
        if (hasPassword()) {
            onUnlocked()
        } else {
            // The extra tells the register screen which flow started it; onUnlocked runs only when
            // the launcher reports success, so a cancelled setup opens nothing.
            launch(Intent(activity, EncryptionRegisterActivity::class.java)
                .putExtra("register_callback", "register_callback_other")) { ok -> if (ok) onUnlocked() }
        }
    }

    /**
     * Opens the settings screen directly, with no password check here.
     */
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, EncryptionSettingsActivity::class.java))
    }
}
