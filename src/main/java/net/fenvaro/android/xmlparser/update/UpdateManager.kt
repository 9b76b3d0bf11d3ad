/*
 * Asks Google Play whether an update of the app exists and starts the flexible update flow if one
 * does; otherwise it shows a toast.
 */
package net.fenvaro.android.xmlparser.update

import android.app.Activity
import android.widget.Toast
import com.fenvaro.video.videoplayer5.R
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/** Asks the store whether a newer version exists and starts its update flow if so. */
class UpdateManager {

    fun checkInAppUpdate(activity: Activity) {
        val manager = AppUpdateManagerFactory.create(activity)
        manager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // The flow's result comes back to the activity's onActivityResult with
                // REQUEST_UPDATE.
                manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, REQUEST_UPDATE)
            } else {
                // Any other availability, such as no update or an update already in progress,
                // shows the update_latest message.
                Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        const val REQUEST_UPDATE = 1201
    }
}
