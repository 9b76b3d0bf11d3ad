/*
 * Asks PermissionHelper for write access before a video rename and, once access is granted, starts
 * MediaFileManager.renameVideoFile in its own coroutine on the IO dispatcher. RenameJob calls it
 * on the main thread. The grant callback may run at once or later from the permission result, and
 * nothing runs if access is denied.
 */
package app.media

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.media.MediaFileManager.renameVideoFile
import callback.MediaCallback
import java.io.File

/**
 * The video branch of RenameJob for a path the app may not write: once PermissionHelper has the
 * grant, the rename runs on the IO dispatcher.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun VideoPermissionJob(fragment: Fragment, path: String, name: String?, file: File, mediaId: Long, callback: MediaCallback?) {
    // The rename starts only inside the grant callback, so nothing touches the path before
    // permission is resolved.
    PermissionHelper.requestPermission(fragment, path) {
        // When PermissionHelper already holds the grant, this runs synchronously inside
        // requestPermission.
        launchVideoRename(name, file, path, fragment, mediaId, callback)
    }
}

/**
 * Launches [renameVideoFile] in a coroutine on the IO dispatcher.
 */
@PublishedApi
internal inline fun launchVideoRename(name: String?, file: File, path: String, fragment: Fragment, mediaId: Long, callback: MediaCallback?) {
    // Each call creates its own MainScope; the rename runs on the IO dispatcher, off the
    // main thread.
    MainScope().launch(Dispatchers.IO) {
        renameVideoFile(name, file, path, fragment, mediaId, callback)
    }
}
