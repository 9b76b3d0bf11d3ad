package app.media

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import callback.MediaCallback

/**
 * Starts the folder rename once PermissionHelper.requestPermission has the grant.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun FolderPermissionJob(
    fragment: Fragment,
    path: String,
    name: String?,
    callback: MediaCallback?,
) {
    // The rename starts only from the grant callback, never before permission is resolved.
    PermissionHelper.requestPermission(fragment, path) {
        launchFolderRename(fragment, path, name, callback)
    }
}

/**
 * Launches the folder rename in a coroutine on the main thread.
 */
@PublishedApi
internal inline fun launchFolderRename(fragment: Fragment, path: String, name: String?, callback: MediaCallback?) {
    // The folder rename is launched on Main, unlike the video branch, which runs on IO.
    MainScope().launch(Dispatchers.Main) {
        FolderRenameJob(fragment, path, name, callback)
    }
}
