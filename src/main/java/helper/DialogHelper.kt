/*
 * Builds and shows the sort dialog and the playlist-name dialog as DialogFragments whose settings
 * are plain fields set just before show. Each reports through an OnResultListener; when that
 * listener is missing, as on a fragment the system recreated, the dialog dismisses itself. The
 * generic show lets a caller configure any DialogFragment and attach it to a fragment's child
 * manager.
 */
package helper

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import library.R
import listener.OnResultListener

/** Shows dialogs on behalf of a fragment. */
object DialogHelper {

    /** Lets [configure] set the dialog up, then shows it over [fragment]. */
    @JvmStatic
    fun <T : DialogFragment> show(dialog: T, fragment: Fragment, configure: (T) -> Unit) {
        // Configuration runs before show, so the fields are set before the dialog is created.
        configure(dialog)
        // The class's simple name is the tag, so two dialogs of one class share it.
        dialog.show(fragment.childFragmentManager, dialog.javaClass.simpleName)
    }

    /**
     * The sort keys of a list (function 1: folders, else videos), the current one checked; a key
     * and an order (ascending or not) come back.
     */
    @JvmStatic
    fun showSortDialog(fm: FragmentManager, function: Int, sort: String, ascending: Boolean, listener: OnResultListener<Pair<String, Boolean>>) {
        SortDialog().apply {
            // Keys are column names; every key offered must have a label in SortDialog's map.
            keys = if (function == 1) listOf("folder_name", "video_count", "date_modified") else listOf("display_name", "date_modified", "size", "duration")
            // A key missing from the list, such as a folder key passed for videos, falls back to
            // the first row: indexOf gives -1, raised to 0.
            checked = keys.indexOf(sort).coerceAtLeast(0)
            this.listener = listener
        }.show(fm, "SortDialog")
    }

    /** Asks for a playlist name; a name that is not blank comes back. */
    @JvmStatic
    fun showCreatePlaylistDialog(fm: FragmentManager, name: String?, listener: OnResultListener<String>, title: Int = R.string.playlist_create) {
        // title defaults to the create string; the rename entry passes its own.
        NameDialog().apply { this.name = name; this.listener = listener; this.title = title }.show(fm, "NameDialog")
    }

    class SortDialog : DialogFragment() {
        var keys = emptyList<String>()
        var checked = 0
        var listener: OnResultListener<Pair<String, Boolean>>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // getValue throws on a key missing from this map, so any new sort key needs a label
            // here.
            val labels = mapOf(
                "folder_name" to R.string.sort_name, "display_name" to R.string.sort_name, "video_count" to R.string.sort_count,
                "date_modified" to R.string.sort_date, "size" to R.string.sort_size, "duration" to R.string.sort_duration
            )
            if (listener == null) dismissAllowingStateLoss()
            // Picking a row only moves checked; the result comes from the ascending or descending
            // button, and any other way of closing the dialog reports nothing.
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(keys.map { getString(labels.getValue(it)) }.toTypedArray(), checked) { _, which -> checked = which }
                .setPositiveButton(R.string.sort_ascending) { _, _ -> listener?.onResult(Pair(keys[checked], true)) }
                .setNegativeButton(R.string.sort_descending) { _, _ -> listener?.onResult(Pair(keys[checked], false)) }
                .create()
        }
    }

    class NameDialog : DialogFragment() {
        var name: String? = null
        var title = R.string.playlist_create
        var listener: OnResultListener<String>? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A null name leaves the field empty so the hint shows.
            val input = EditText(requireContext()).apply { setText(name); setHint(R.string.playlist_name) }
            if (listener == null) dismissAllowingStateLoss()
            // Blank or whitespace-only input closes the dialog without a result; otherwise the
            // trimmed name is reported, so "  Road trip " gives "Road trip".
            return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    input.text.toString().trim().takeIf { it.isNotEmpty() }?.let { listener?.onResult(it) }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }
}
