/*
 * The picker must be started with REQUEST_TREE and its result passed to onActivityResult, which
 * makes the returned tree Uri's grant persistable. initialize only returns the grants kept so far
 * and changes nothing.
 */
package storage

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Folders the user opened to the app through the system's folder picker: their grants are kept
 * across runs, so writes there need no second ask.
 */
object StorageAccessHelper {
    const val REQUEST_TREE = 1118

    fun initialize(context: Context) = context.contentResolver.persistedUriPermissions

    fun onActivityResult(fragment: Fragment, requestCode: Int, data: Intent?) {
        val tree = data?.data ?: return
        // Results for other request codes are left alone, so a fragment can pass every result
        // here.
        if (requestCode != REQUEST_TREE) return
        // Keeps both read and write, so later writes under the folder need no new pick.
        fragment.requireContext().contentResolver.takePersistableUriPermission(
            tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
}
