/*
 * A shared instance that starts an activity from a bare action string.
 */
package helper

import android.app.Activity
import android.content.Intent

class IntentHelper private constructor() {

    /** Opens the screen that handles action, such as the system's Wi-Fi picker. */
    fun startActivityByAction(activity: Activity, action: String) {
        // Throws ActivityNotFoundException if nothing on the device handles the action.
        activity.startActivity(Intent(action))
    }

    companion object {
        @JvmField
        val instance = IntentHelper()
    }
}
