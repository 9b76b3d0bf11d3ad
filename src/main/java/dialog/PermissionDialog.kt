/*
 * Shows a three-button alert over the given context and forwards each button to the matching
 * listener method; with no listener set, any button only closes the dialog.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fenvaro.video.videoplayer5.R

/** The ask before the system's storage request: allow (the request), settings, or not now. */
class PermissionDialog(private val context: Context) {
    interface OnActionListener {
        fun onAllow()
        fun onCancel()
        fun onOpenSettings()
    }

    private var listener: OnActionListener? = null

    fun setListener(listener: OnActionListener) {
        this.listener = listener
    }

    /**
     * Builds and shows in one step and returns the live dialog so the caller can dismiss it;
     * clicks read the listener at press time.
     */
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.permission_dialog_title)
        .setMessage(R.string.permission_dialog_msg)
        .setPositiveButton(R.string.permission_allow) { _, _ -> listener?.onAllow() }
        .setNeutralButton(R.string.permission_settings) { _, _ -> listener?.onOpenSettings() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel() }
        .show()
}
