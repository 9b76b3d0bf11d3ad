/*
 * Holds a title, message and callback set before show, and builds an OK/Cancel alert from them;
 * only OK reports, and Cancel just closes.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A confirm dialog: a title, a message, and OK that hands the answer to the callback. */
class MessageConfirmDialog : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    /**
     * Set these before show; they are plain fields that are not saved, so a dialog recreated by
     * the system starts with all three null.
     */
    private var callback: ((DialogResult) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setCallback(callback: (DialogResult) -> Unit) {
        this.callback = callback
    }

    /**
     * A null title or message leaves that part of the alert empty.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(DialogResult.CONFIRM) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
