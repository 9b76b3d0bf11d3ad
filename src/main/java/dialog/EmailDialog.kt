/*
 * Builds an alert whose positive button is given its handler only after the dialog starts, so a
 * tap runs the registered callback without closing the dialog. The caller then re-enables the
 * button or dismisses the dialog through the two public methods.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.lock.AppLockSettings
import com.fenvaro.video.videoplayer5.R

/**
 * Asks whether to send a verification code to the bound recovery e-mail. Confirm keeps the dialog
 * open with its button disabled while the code is sent; the caller then closes it or, after a
 * failure, stops the loading so the user can try again.
 */
class EmailDialog : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    /**
     * The positive button gets a null listener here because the button exists only once the dialog
     * is shown; onStart attaches the real handler.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.send_code_title)
            .setMessage(getString(R.string.send_code_message, AppLockSettings.getBindEmail().orEmpty()))
            .setPositiveButton(R.string.send_code, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    /**
     * Replacing the button's click listener after the dialog is shown removes AlertDialog's
     * automatic dismiss on that button.
     */
    override fun onStart() {
        super.onStart()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Disabling the button first blocks a second tap from sending again while the
            // callback's work runs.
            it.isEnabled = false
            onConfirm?.invoke()
        }
    }

    /**
     * Does nothing when there is no dialog.
     */
    fun stopLoading() {
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
    }

    fun dismissDialog() {
        // Allowing state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss()
    }
}
