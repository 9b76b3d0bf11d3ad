package app.media

import androidx.fragment.app.Fragment
import callback.MediaCallback

/**
 * 以 Fragment 的 Context 呼叫 PermissionHelper.scanFolder，並透過 [RenameCallback] 接收結果。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun FolderScanJob(
    fragment: Fragment,
    path: String,
    name: String?,
    callback: MediaCallback?,
) {
    // requireContext throws IllegalStateException when the fragment is detached, so this must run
    // while attached.
    val context = fragment.requireContext()
    PermissionHelper.scanFolder(context, path, name, RenameCallback(callback))
}
