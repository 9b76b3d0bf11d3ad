/*
 * Starts the cast device search screen from a list's per-video cast action.
 */
package dialog

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import callback.Callback
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity

/** The per-video dialogs of the lists. */
object VideoDialogs {
    /** Cast: the device screen finds the devices on the Wi-Fi and connects to one. */
    @JvmStatic
    fun showCastDialog(activity: AppCompatActivity, folder: String?, path: String?, callback: Callback?) {
        // Started with no extras and no result request.
        activity.startActivity(Intent(activity, SearchDeviceActivity::class.java))
    }
}
