/*
 * Renames a video's MediaStore row and, under older storage rules, its file on disk, reporting the
 * outcome through the callback on the main thread. The row is updated first, by its id. From R on,
 * and on Q without legacy storage, that update alone counts as the rename. Otherwise the file is
 * then moved, and if the move fails the row is set back to the old name and path. Any exception
 * goes to onError with the RENAME strategy.
 */
package app.media

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import callback.MediaCallback
import constant.ConflictStrategy
import constant.MediaType
import model.MediaFileInfo

suspend fun renameMedia(
    mediaType: MediaType,
    folder: String?,
    newName: String?,
    name: String?,
    extension: String?,
    mediaId: Long,
    context: Context,
    callback: MediaCallback?
) {
    // Any media type other than VIDEO returns at once without calling the callback.
    if (mediaType != MediaType.VIDEO) {
        return
    }
    try {
        // All four name parts must be non-empty. If any is null or empty, NotifyEmptyJob runs and
        // nothing is changed.
        if (folder.isNullOrEmpty() || newName.isNullOrEmpty() || name.isNullOrEmpty() || extension.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                NotifyEmptyJob(callback)
            }
            return
        }
        // Example: name "clip", newName "trip" and extension "mp4" rename "clip.mp4" to
        // "trip.mp4", both in folder.
        val originalName = "$name.$extension"
        val renamedName = "$newName.$extension"
        val originalFile = File(folder, originalName)
        val renamedFile = File(folder, renamedName)

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, renamedName)
            // The DATA path is written only below R. From R on, only DISPLAY_NAME changes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                put(MediaStore.MediaColumns.DATA, renamedFile.path)
            }
        }

        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId)
        // The _ID selection repeats the id already in the uri. A result of zero rows is reported
        // as an error.
        val updatedRows = context.contentResolver.update(uri, values, "${MediaStore.MediaColumns._ID} = ?", arrayOf(mediaId.toString()))
        if (updatedRows <= 0) {
            withContext(Dispatchers.Main) {
                NotifyErrorJob(callback)
            }
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val info = MediaFileInfo(mediaId, renamedFile.path, title = newName, displayName = renamedName)
            withContext(Dispatchers.Main) {
                NotifyItemJob(callback, info)
            }
            return
        }
        // Q without legacy storage is handled the same way as R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            val info = MediaFileInfo(mediaId, renamedFile.path, title = newName, displayName = renamedName)
            withContext(Dispatchers.Main) {
                NotifyItemJob(callback, info)
            }
            return
        }

        // Only reached below Q, or on Q with legacy storage; the MediaStore row already names
        // renamedFile, so the file is moved after its row. A name another file holds is refused
        // (renameTo would replace that file); a change of case alone is not.
        val renamed = (renamedName.equals(originalName, ignoreCase = true) || !renamedFile.exists()) && originalFile.renameTo(renamedFile)
        if (!renamed) {
            // The file kept its name, so its row takes back the old name and path.
            val restored = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, originalName)
                put(MediaStore.MediaColumns.DATA, originalFile.path)
            }
            context.contentResolver.update(uri, restored, "${MediaStore.MediaColumns._ID} = ?", arrayOf(mediaId.toString()))
            withContext(Dispatchers.Main) {
                NotifyErrorJob(callback)
            }
            return
        }

        // This point is reached only after the file has moved, so the new path is real.
        val info = MediaFileInfo(mediaId, renamedFile.path, title = newName, displayName = renamedName)
        withContext(Dispatchers.Main) {
            NotifyItemJob(callback, info)
        }
    } catch (e: Exception) {
        // Failures from the resolver, the file move or the restoring update all end here.
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            callback?.onError(ConflictStrategy.RENAME, e)
        }
    }
}
