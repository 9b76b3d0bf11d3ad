package helper

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** Shows dialogs on behalf of a fragment. */
object DialogHelper {

    /** Lets [configure] set the dialog up, then shows it over [fragment]. */
    @JvmStatic
    fun <T : DialogFragment> show(dialog: T, fragment: Fragment, configure: (T) -> Unit) {
        configure(dialog)
        dialog.show(fragment.childFragmentManager, dialog.javaClass.simpleName)
    }
}
