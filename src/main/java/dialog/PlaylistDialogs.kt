/*
 * Routes playlist naming to DialogHelper's name dialog and shows its own OK/Cancel confirm for
 * deletes and removals. The confirm passes the pressed button's DialogInterface code to the
 * listener for both buttons, so callers must check for the positive code before acting.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import helper.DialogHelper
import library.R
import listener.OnResultListener

/**
 * The playlist dialogs: a name for a new playlist or a renamed one, and the confirm of a delete
 * or of a removal from a playlist (type 6), which hands back the button pressed.
 */
object PlaylistDialogs {

    @JvmStatic
    fun show(supportFragmentManager: FragmentManager, initialName: String?, callback: OnResultListener<String>) =
        showCreateDialog(supportFragmentManager, initialName, callback)

    @JvmStatic
    fun showCreateDialog(fm: FragmentManager, name: String?, listener: OnResultListener<String>) =
        DialogHelper.showCreatePlaylistDialog(fm, name, listener)

    /**
     * Reuses the create dialog with only the title switched to the rename string.
     */
    @JvmStatic
    fun showRenameDialog(fm: FragmentManager, name: String?, listener: OnResultListener<String>) =
        DialogHelper.showCreatePlaylistDialog(fm, name, listener, R.string.playlist_rename)

    @JvmStatic
    fun showDeleteDialog(fm: FragmentManager, id: Long, name: String, type: Int, listener: OnResultListener<Int>) {
        // The fields are set on the new fragment before show because onCreateDialog reads them
        // when the dialog is built.
        ConfirmDialog().apply { message = name; this.type = type; this.listener = listener }.show(fm, "ConfirmDialog")
    }

    /**
     * A removal shares the delete confirm; type 6 is what switches its wording.
     */
    @JvmStatic
    fun showRemoveDialog(fm: FragmentManager, id: Long, name: String, type: Int, listener: OnResultListener<Int>) =
        showDeleteDialog(fm, id, name, type, listener)

    class ConfirmDialog : DialogFragment() {
        var message = ""
        var type = 0
        var listener: OnResultListener<Int>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // With no listener, as after the fragment is recreated and its fields reset, the
            // dialog dismisses itself; a Dialog is still built and returned.
            if (listener == null) dismissAllowingStateLoss()
            // One handler serves both buttons: which is BUTTON_POSITIVE (-1) for OK and
            // BUTTON_NEGATIVE (-2) for Cancel.
            val answer = DialogInterface.OnClickListener { _, which -> listener?.onResult(which) }
            return AlertDialog.Builder(requireContext())
                .setMessage(getString(if (type == 6) R.string.playlist_remove_confirm else R.string.playlist_delete_confirm, message))
                .setPositiveButton(android.R.string.ok, answer)
                .setNegativeButton(android.R.string.cancel, answer)
                .create()
        }
    }
}
