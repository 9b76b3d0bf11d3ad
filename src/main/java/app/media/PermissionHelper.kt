/*
 * Tracks write access to media paths and performs renames and deletions on disk, keeping
 * MediaStore in step. A Fragment calls requestPermission. When the system dialog is needed, the
 * single pending request is parked in pendingGrant until the host forwards
 * onRequestPermissionsResult, which records the parent folder of the granted path.
 * needsWritePermission and isGranted then consult that folder set, which is process-wide state
 * held in this object.
 */
package app.media

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Write grants for media files the app cannot change by path: below Android 11 a file it cannot
 * write needs the storage permission first (from Android 11 MediaStore asks the user itself).
 * Folders granted in this run are remembered until clearGrants.
 */
object PermissionHelper {
    private const val REQUEST_WRITE = 1117
    /**
     * Holds parent folders, not files: a grant for /a/b/x.mp4 stores /a/b, which covers /a/b/y.mp4
     * but not /a/b/c/z.mp4.
     */
    private val grantedFolders = mutableSetOf<String>()
    /**
     * Only one request can wait at a time; a second requestPermission before the result replaces
     * the first, whose onGranted then never runs.
     */
    private var pendingGrant: Pair<String, () -> Unit>? = null

    fun interface PermissionCallback {
        fun onResult(isSuccess: Boolean, uri: Uri?)
    }

    fun needsWritePermission(path: String): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !isGranted(path) && !File(path).canWrite()

    fun isGranted(path: String): Boolean = File(path).parent in grantedFolders

    fun clearGrants(context: Context) = grantedFolders.clear()

    /** Runs [onGranted] once the app may write [path]; asks for the storage permission first if needed. */
    fun requestPermission(fragment: Fragment, path: String, onGranted: () -> Unit) {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // When either condition holds, onGranted runs at once on the calling thread; a grant found
        // here is not added to grantedFolders.
        if (isGranted(path) || ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
            return
        }
        pendingGrant = path to onGranted
        fragment.requestPermissions(arrayOf(permission), REQUEST_WRITE)
    }

    fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_WRITE) return
        val (path, onGranted) = pendingGrant ?: return
        // Cleared before the callback runs, so a repeated result cannot run it twice.
        pendingGrant = null
        // An empty result array counts as denied; in that case and on a refusal, the pending
        // callback is dropped without running.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File(path).parent?.let { grantedFolders.add(it) }
            onGranted()
        }
    }

    /** Renames the file at [path] to [name] in its folder; the callback gets the new file's MediaStore uri. */
    fun renameFile(context: Context, path: String, name: String, callback: PermissionCallback) {
        val source = File(path)
        val target = File(source.parent, name)
        // An existing target fails the rename instead of being overwritten.
        if (target.exists() || !source.renameTo(target)) {
            callback.onResult(false, null)
            return
        }
        // Both the old and the new path are scanned, but only the scan of the new path reaches the
        // callback, which reports success when that scan yields a uri.
        MediaScannerConnection.scanFile(context, arrayOf(source.path, target.path), null) { scanned, uri ->
            if (scanned == target.path) callback.onResult(uri != null, uri)
        }
    }

    /** Renames the folder at [path] to [name] and points its videos' MediaStore rows at the new paths. */
    fun renameFolder(context: Context, path: String, name: String?, callback: PermissionCallback) {
        val source = File(path)
        val target = File(source.parent, name.orEmpty())
        // A null or empty name fails before anything on disk is touched.
        if (name.isNullOrEmpty() || target.exists() || !source.renameTo(target)) {
            callback.onResult(false, null)
            return
        }
        MediaFileManager.scanFiles(context, source, target) { _, _ -> }
        // Success is reported right after scanFiles is started, with a file uri of the new folder,
        // because the scan's own callback here does nothing.
        callback.onResult(true, Uri.fromFile(target))
    }

    /** Deletes files the app was granted to write and their MediaStore rows; false when one stays. */
    fun deleteGrantedFiles(context: Context, paths: List<String>, onResult: (Boolean) -> Unit) {
        var deletedAll = true
        for (path in paths) {
            val file = File(path)
            // A file that is already gone counts as deleted and its MediaStore row is still
            // removed; a failed delete keeps its row and makes the result false.
            if (file.exists() && !file.delete()) {
                deletedAll = false
                continue
            }
            // Matches rows by their DATA path on the external volume.
            context.contentResolver.delete(MediaStore.Files.getContentUri("external"), "${MediaStore.MediaColumns.DATA}=?", arrayOf(path))
        }
        onResult(deletedAll)
    }
}
