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
 * 匯入作業協程：依媒體類型執行 VIDEO 或 FOLDER 的匯入/重命名流程。
 *
 * 資料夾重新命名後，掃描到的項目透過 appendPickedItem 收集至 MediaFileManager.pendingDeletes，
 * 當收集數量等於資料夾內的檔案數量時回報結果。
 */
@Suppress("NOTHING_TO_INLINE")
suspend inline fun ImportJob(
    fragment: Fragment,
    path: String?,
    name: String?,
    type: MediaType?,
    size: Long,
    callback: MediaCallback?
) {
    // A null or empty path or name ends the job with an empty report on the main thread.
    if (path.isNullOrEmpty() || name.isNullOrEmpty()) {
        // 無效路徑或名稱，直接回報給呼叫端。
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
        // SAF paths need a permission grant first, and the request is made on Main.
        if (PermissionHelper.isSafPath(path)) {
            withContext(Dispatchers.Main) {
                VideoImportJob(fragment, path, name, src, size, callback)
            }
        } else {
            val context = fragment.requireContext()
            MediaFileManager.restoreVideo(
                context, type, size,
                src.parent, name, src.nameWithoutExtension,
                src.extension, callback
            )
        }
    } else if (isFolder) {
        if (PermissionHelper.isSafPath(path)) {
            // Entered from IO, but the scan that follows the grant switches to Main.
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
                // This size shadows the parameter and counts the files in the renamed folder and
                // its subfolders: the scan reports each of them once.
                val size = target.walk().count { it.isFile }
                // Cleared before scanning so items from an earlier run don't count toward the
                // total.
                MediaFileManager.pendingDeletes.clear()
                val context = fragment.requireContext()
                MediaFileManager.scanFiles(context, source, target) { destName, uri ->
                    appendPickedItem(size, callback, destName, uri)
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

/** 每個掃描到的項目呼叫；當累計數等於資料夾內的檔案數量時回報結果。 */
@PublishedApi
internal inline fun appendPickedItem(size: Int, callback: MediaCallback?, destName: String?, uri: Uri?) {
    val pickedItem = MediaFileInfo()
    if (destName != null) {
        pickedItem.displayName = destName
    }
    pickedItem.uri = uri
    MediaFileManager.pendingDeletes.add(pickedItem)
    // Reports only when the count equals size exactly; items arriving past that trigger no further
    // report.
    if (size == MediaFileManager.pendingDeletes.size) {
        MainScope().launch(Dispatchers.Main) {
            ReportResultsJob(callback)
        }
    }
}
