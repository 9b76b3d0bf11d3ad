/*
 * Renames a video or a folder from a suspend call and takes one of four routes: an empty report, a
 * permission request first, a direct video rename through MediaFileManager, or a direct folder
 * rename followed by a MediaStore scan. On the folder route, the scan callbacks feed
 * appendPickedItem, which shares MediaFileManager.renamedItems with this function. The report jobs
 * started here run on the main thread, either through withContext or through a fresh MainScope.
 */
package app.media

import android.net.Uri
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.MediaFileInfo
import constant.MediaType
import callback.MediaCallback
import app.media.MediaFileManager.reportRenameEmpty
import java.io.File

/**
 * Renames a video or a folder, by its media type. [mediaId] is the video's MediaStore id.
 *
 * After a folder is renamed, each scanned item is collected into MediaFileManager.renamedItems by
 * appendPickedItem; the result is reported when the count equals the number of files in the folder.
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun RenameJob(
    fragment: Fragment,
    path: String?,
    name: String?,
    type: MediaType?,
    mediaId: Long,
    callback: MediaCallback?
) {
    // A null or empty path or name ends the job with an empty report on the main thread.
    if (path.isNullOrEmpty() || name.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            reportRenameEmpty(callback)
        }
        return
    }

    val src = File(path)
    // A null type, or one other than VIDEO or FOLDER, matches neither branch, so no callback
    // fires.
    val isVideo = type == MediaType.VIDEO
    val isFolder = type == MediaType.FOLDER

    if (isVideo) {
        // Paths the app may not write need a permission grant first, and the request is made on Main.
        if (PermissionHelper.needsWritePermission(path)) {
            withContext(Dispatchers.Main) {
                VideoPermissionJob(fragment, path, name, src, mediaId, callback)
            }
        } else {
            // renameVideo receives the folder, the new name, the old base name and the extension
            // as separate values; /a/clip.mp4 gives /a, clip and mp4.
            val context = fragment.requireContext()
            MediaFileManager.renameVideo(
                context, type, mediaId,
                src.parent, name, src.nameWithoutExtension,
                src.extension, callback
            )
        }
    } else if (isFolder) {
        if (PermissionHelper.needsWritePermission(path)) {
            // Entered from IO, but the rename that follows the grant switches to Main.
            withContext(Dispatchers.IO) {
                FolderPermissionJob(fragment, path, name, callback)
            }
        } else {
            val source = File(path)
            val parent = source.parent
            // The rename stays in the same parent. For example, path "/a/b" with name "c" gives
            // "/a/c"; without a parent, the name alone is used.
            val targetName = if (parent != null) {
                "$parent${File.separator}$name"
            } else {
                name
            }
            val target = File(targetName)
            // An existing target reports an error and leaves the source untouched.
            if (target.exists()) {
                withContext(Dispatchers.Main) {
                    ReportErrorJob(callback)
                }
            } else if (source.renameTo(target)) {
                // Counts the files in the renamed folder and its subfolders: the scan reports each
                // of them once.
                val fileCount = target.walk().count { it.isFile }
                // Cleared before scanning so items from an earlier run don't count toward the
                // total.
                MediaFileManager.renamedItems.clear()
                val context = fragment.requireContext()
                // Both the old and the new folder are passed to the scan; each item it reports is
                // appended until the count reaches fileCount.
                MediaFileManager.scanFiles(context, source, target) { destName, uri ->
                    appendPickedItem(fileCount, callback, destName, uri)
                }
            } else {
                // A failed renameTo reports an empty result.
                MainScope().launch(Dispatchers.Main) {
                    ReportEmptyJob(callback)
                }
            }
        }
    }
}

/** Called for each scanned item; reports the result when the count equals the folder's file count. */
@PublishedApi
internal inline fun appendPickedItem(fileCount: Int, callback: MediaCallback?, destName: String?, uri: Uri?) {
    // Each call builds a new MediaFileInfo, and a null destName leaves the display name as
    // MediaFileInfo sets it; @PublishedApi lets the public inline RenameJob call this internal
    // function.
    val pickedItem = MediaFileInfo()
    if (destName != null) {
        pickedItem.displayName = destName
    }
    pickedItem.uri = uri
    MediaFileManager.renamedItems.add(pickedItem)
    // Reports only when the count equals fileCount exactly; items arriving past that trigger no further
    // report.
    if (fileCount == MediaFileManager.renamedItems.size) {
        // Each report gets its own MainScope, so it is not cancelled along with any caller's
        // scope.
        MainScope().launch(Dispatchers.Main) {
            ReportResultsJob(callback)
        }
    }
}
