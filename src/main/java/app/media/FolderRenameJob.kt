/*
 * Looks up the fragment's Context and hands the folder rename to PermissionHelper.renameFolder,
 * with the MediaCallback wrapped in RenameCallback; although marked suspend, it runs straight
 * through on the caller's thread.
 */
package app.media

import androidx.fragment.app.Fragment
import callback.MediaCallback

/**
 * Calls PermissionHelper.renameFolder with the fragment's Context and hears the result through
 * [RenameCallback].
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun FolderRenameJob(
    fragment: Fragment,
    path: String,
    name: String?,
    callback: MediaCallback?,
) {
    // requireContext throws IllegalStateException when the fragment is detached, so this must run
    // while attached.
    val context = fragment.requireContext()
    PermissionHelper.renameFolder(context, path, name, RenameCallback(callback))
}
