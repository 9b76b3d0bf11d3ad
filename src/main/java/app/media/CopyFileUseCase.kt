/*
 * Copies content URIs picked through a Fragment into MediaFileManager's video directory on the IO
 * dispatcher, and reports every stage through the config's CopyCallback under one id per call.
 * Sizes and display names are read from the ContentResolver first. Then onStart fires, the total
 * is checked against copySizeLimit and the names against the folder, and only after that are the
 * streams copied one by one. The job runs in the fragment's lifecycleScope, so it is cancelled
 * with the fragment's lifecycle.
 */
package app.media

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.callback.CopyCallback
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** What an import may copy in all, and who hears about it. */
class CopyFileConfig(val copySizeLimit: Long, val callback: CopyCallback?, val pinCode: String) {
    companion object {
        fun getDefault(copySizeLimit: Long, callback: CopyCallback?, pinCode: String) =
            CopyFileConfig(copySizeLimit, callback, pinCode)
    }
}

/**
 * Copies picked files into the vault folder (MediaFileManager.getVideoDirectory) under their own
 * names, as one job: a name already there stops it, and so does a total above the config's limit.
 */
class CopyFileUseCase(private val config: CopyFileConfig) {
    fun startCopyFiles(fragment: Fragment, uris: List<Uri>) {
        val context = fragment.requireContext().applicationContext
        // The counter lives in the companion and is shared by all instances, so ids count up per
        // call across the process; the first call gets 1.
        val id = ++lastId
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val callback = config.callback
            val files = uris.map { it to sizeOf(context, it) }
            val totalSize = files.sumOf { it.second }
            val names = uris.map { nameOf(context, it) }
            // onStart fires before either check, so a rejected job still gets onStart, followed by
            // onError or onFileNameError.
            callback?.onStart(id, names.firstOrNull().orEmpty(), totalSize)
            val targets = names.map { File(MediaFileManager.getVideoDirectory(context), it.orEmpty()) }
            // A size of -1 from sizeOf means the size could not be read, and it fails the job just
            // as an oversize total does. For example, files of 40 and 70 bytes against a limit of
            // 100 give a total of 110 and onError.
            if (totalSize > config.copySizeLimit || files.any { it.second < 0 }) {
                callback?.onError(id, totalSize)
                return@launch
            }
            // Rejects a missing or blank name, a name already in the folder, and two picks with
            // the same name, such as two URIs both named clip.mp4.
            if (names.any { it.isNullOrBlank() } || targets.any { it.exists() } || targets.distinct().size < targets.size) {
                callback?.onFileNameError(id, totalSize)
                return@launch
            }
            var current: File? = null
            try {
                // All targets share one directory, so creating the first target's parent covers
                // all of them.
                targets.first().parentFile?.mkdirs()
                for ((index, file) in files.withIndex()) {
                    // Checks for cancellation between files; the CancellationException it throws
                    // lands in the catch and reports onCanceled.
                    ensureActive()
                    current = targets[index]
                    val input = context.contentResolver.openInputStream(file.first) ?: throw java.io.FileNotFoundException(file.first.toString())
                    // A byte count that differs from the size read earlier counts as a failed
                    // copy.
                    if (MediaFileManager.copyStream(input, FileOutputStream(targets[index]), null, file.second) != file.second) {
                        throw java.io.IOException("short copy")
                    }
                    // Reports the size of the file just finished, not a running total.
                    callback?.onProgress(id, file.second)
                }
                callback?.onSuccess(id, totalSize, targets.last().path)
            } catch (e: Exception) {
                // Only the file in progress is deleted; files copied before it stay in the folder.
                current?.delete()
                if (e is CancellationException) callback?.onCanceled(id, totalSize) else callback?.onError(id, totalSize)
            }
        }
    }

    private fun sizeOf(context: Context, uri: Uri): Long =
        runCatching { context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } }.getOrNull() ?: -1

    /**
     * Falls back to the URI's last path segment when the query throws, returns no cursor or has no
     * row.
     */
    private fun nameOf(context: Context, uri: Uri): String? = runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull() ?: uri.lastPathSegment

    private companion object {
        var lastId = 0
    }
}
