package app.media

import android.app.Application
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.callback.CopyCallback
import app.callback.MediaCallback
import app.enums.ImportMediaJob
import app.enums.MediaType
import app.media.PermissionHelper.PermissionCallback
import app.model.MediaFileInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry points for importing, deleting, encrypting and renaming videos; results reach the caller
 * through MediaCallback, keyed by a job id.
 */
object MediaFileManager {
    fun importVideo(
        fragment: Fragment,
        selectedUris: List<Uri>,
        pinCode: String,
        mediaCallback: MediaCallback?
    ) {

        val copyCallback: CopyCallback = object : CopyCallback {
            // Running total for this import. Each onProgress adds its value, so calls with 100 and
            // then 250 report 100 and then 350.
            var totalDoneSize: Long = 0
            override fun onStart(id: Int, title: String, totalSize: Long) {
                // Every event is posted through referenceHandler(); when it returns null the event
                // is dropped and the caller hears nothing.
                referenceHandler()?.post { mediaCallback?.onStart(id) }
            }

            override fun onProgress(id: Int, totalFileSize: Long) {
                totalDoneSize += totalFileSize
                referenceHandler()?.post {
                    mediaCallback?.onProgress(
                        id,
                        totalDoneSize
                    )
                }
            }

            override fun onFileNameError(id: Int, totalSize: Long) {
                referenceHandler()?.post { mediaCallback?.onFailure(id, ArrayList()) }
            }

            override fun onError(id: Int, totalSize: Long) {
                referenceHandler()?.post { mediaCallback?.onFailure(id, ArrayList()) }
            }

            override fun onCanceled(id: Int, totalSize: Long) {
                referenceHandler()?.post { mediaCallback?.onCanceled(id) }
            }

            override fun onSuccess(id: Int, totalSize: Long, targetPath: String?) {
                // A null targetPath is reported as success with an empty list.
                referenceHandler()?.post { mediaCallback?.onSuccess(id, targetPath?.let { listOf(it) } ?: listOf()) }
            }
        }

        CopyFileUseCase(
            CopyFileConfig.getDefault(
                // Video: upper limit (1024 * 1024 * 1024L * 8L)
                copySizeLimit = 1024 * 1024 * 1024L * 8L,
                callback = copyCallback,
                pinCode = pinCode
            )
        ).startCopyFiles(fragment, selectedUris)
    }

    fun importVideo(
        fragment: Fragment,
        path: String,
        pinCode: String,
        callback: MediaCallback?
    ) {
        val copyCallback: CopyCallback = object : CopyCallback {
            override fun onStart(id: Int, title: String, totalSize: Long) {
                referenceHandler()?.post { callback?.onStart(id) }
            }

            override fun onProgress(id: Int, totalFileSize: Long) {
                // Unlike the list overload, this passes each onProgress value through unchanged
                // instead of summing them.
                referenceHandler()?.post { callback?.onProgress(id, totalFileSize) }
            }

            override fun onFileNameError(id: Int, totalSize: Long) {
                referenceHandler()?.post { callback?.onFailure(id, arrayListOf()) }
            }

            override fun onError(id: Int, totalSize: Long) {
                referenceHandler()?.post { callback?.onFailure(id, arrayListOf()) }
            }

            override fun onSuccess(id: Int, totalSize: Long, targetPath: String?) {
                referenceHandler()?.post { callback?.onSuccess(id, targetPath?.let { listOf(it) } ?: listOf()) }
            }

            override fun onCanceled(id: Int, totalSize: Long) {
                referenceHandler()?.post { callback?.onCanceled(id) }
            }
        }

        CopyFileUseCase(
            CopyFileConfig.getDefault(
                // Video: upper limit (1024 * 1024 * 1024L * 8L)
                copySizeLimit = 1024 * 1024 * 1024L * 8L,
                callback = copyCallback,
                pinCode = pinCode
            )
        ).startCopyFiles(fragment, arrayListOf(path.toUri()))
    }

    fun deleteVideo(context: Context, files: List<MediaFileInfo>, mediaCallback: MediaCallback?) = coroutineScope.launch {
        DeleteMediaJob.startDeletion(files, MediaType.VIDEO, context, mediaCallback)
    }


    fun encryptVideo(
        application: Application,
        sourceUri: Uri,
        size: Long,
        sourcePath: String?,
        callback: MediaCallback?
    ) = coroutineScope.launch {
        // No CopyCallback is given, so the copy reports no progress. A null sourcePath becomes "",
        // which only the pre-Android 8 branch reads.
        EncryptVideoJob.encryptVideo(application, sourceUri.toString(), null, sourcePath.orEmpty(), size, callback)
    }

    fun renameVideo(mediaCallback: MediaCallback?, fragment: Fragment, fileName: String, selectedPath: String?, size: Long) = coroutineScope.launch {
        // A null selectedPath becomes "", so the file, its extension and its parent all come from
        // an empty path.
        ImportJob.renameVideo(fileName, selectedPath.orEmpty().toFile(), selectedPath.orEmpty(), fragment, size, mediaCallback)
    }

    private object ImportJob {
        suspend fun renameVideo(
            newName: String,
            selectedFile: File,
            originalPath: String,
            fragment: Fragment,
            size: Long,
            mediaCallback: MediaCallback?
        ) {
            // An empty name fails at once without asking for rename permission.
            if (newName.isEmpty()) {
                reportRenameEmpty(mediaCallback)
                return
            }

            val originalFileExt = selectedFile.extension
            // The original extension is kept, so "clip.mp4" renamed to "holiday" becomes
            // "holiday.mp4".
            val targetFileName = "$newName.$originalFileExt"
            // The renamed file stays in the original file's directory.
            val targetFile = File(File(originalPath).parent, targetFileName)

            PermissionHelper.requestRename(
                fragment.requireContext(),
                originalPath,
                targetFileName,
                object : PermissionCallback {
                    override fun onResult(isSuccess: Boolean, uri: Uri?) {
                        // The permission result may arrive on any thread, so it is moved to Main
                        // before the caller is notified.
                        MainScope().launch(Dispatchers.Main) {
                            if (isSuccess && uri != null) {
                                val mediaFile = MediaFileInfo(
                                    id = size,
                                    path = targetFile.path,
                                    title = newName,
                                    name = targetFileName,
                                    uri = uri
                                )
                                mediaCallback?.onSuccess(ImportMediaJob.RENAME, listOf(mediaFile))
                            } else {
                                mediaCallback?.onFailure(ImportMediaJob.RENAME, ArrayList())
                            }
                        }
                    }
                }
            )
        }

        suspend fun reportRenameEmpty(mediaCallback: MediaCallback?) {
            mediaCallback?.onFailure(ImportMediaJob.RENAME, arrayListOf())
        }
    }


    /**
     * Deletes the given media files and reports the result
     */
    private object DeleteMediaJob {
        suspend fun startDeletion(
            files: List<MediaFileInfo>,
            type: MediaType,
            context: Context,
            callback: MediaCallback?
        ) {
            // An empty list is reported as a DELETE failure, not as an empty success.
            if (files.isEmpty()) {
                notifyDeleteEmpty(callback)
                return
            }

            // Only VIDEO is handled; any other type returns without calling the callback.
            if (type == MediaType.VIDEO) {
                deleteVideos(files, context, callback)
            }
        }

        private suspend fun deleteVideos(
            files: List<MediaFileInfo>,
            context: Context,
            callback: MediaCallback?
        ) {
            val pathUriList: MutableList<Uri> = arrayListOf()
            val mediaStoreFiles = mutableListOf<MediaFileInfo>()
            val inPrivatePath = mutableListOf<MediaFileInfo>()
            val privateFiles = mutableListOf<MediaFileInfo>()
            val deletedFiles = mutableListOf<MediaFileInfo>()

            // Each file lands in exactly one bucket. isCached is checked first, so a cached file
            // that also needs permission is deleted directly.
            files.forEach { file ->
                when {
                    file.isCached -> privateFiles.add(file)
                    file.needsPermission -> inPrivatePath.add(file)
                    else -> {
                        mediaStoreFiles.add(file)
                        pathUriList.add(file.path.toUri())
                    }
                }
            }

            when {
                // Android 11 device using Urls
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // When any MediaStore file is present, only the delete request is made. Cached
                    // and permission-gated files in the same batch are not processed in that call.
                    if (pathUriList.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            createDeleteRequest(context, pathUriList, callback)
                        }
                    } else {
                        privateFiles.forEach { file ->
                            if (java.io.File(file.path).exists()) {
                                java.io.File(file.path).delete()
                            }

                            if (java.io.File(file.thumbnailPath).exists()) {
                                java.io.File(file.thumbnailPath).delete()
                            }

                            // Counted as deleted even if the file was already gone or delete()
                            // returned false.
                            deletedFiles.add(file)
                        }

                        if (inPrivatePath.isNotEmpty()) {
                            val needsPermissionPaths = arrayListOf<String>()
                            inPrivatePath.forEach {
                                needsPermissionPaths.add(it.path)
                                // Added before the permission result is known. On denial the
                                // failure carries an empty list, so the caller gets none of these.
                                deletedFiles.add(it)
                            }

                            PermissionHelper.requestDeletePermission(
                                context,
                                needsPermissionPaths
                            ) { isSuccess ->
                                if (isSuccess) {
                                    // Called from the permission callback's thread. Unlike
                                    // notifyDeleted, it is not switched to Main here.
                                    callback?.onSuccess(ImportMediaJob.DELETE, deletedFiles)
                                } else {
                                    callback?.onFailure(ImportMediaJob.DELETE, arrayListOf())
                                }
                            }
                        } else {
                            notifyDeleted(callback, deletedFiles)
                        }
                    }
                }

                else -> {
                    // Below Android 11
                    mediaStoreFiles.forEach { file ->
                        val isSuccess = context.contentResolver.delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            "${MediaStore.Video.Media._ID}=?",
                            arrayOf(file.id.toString())
                        ) > 0

                        if (isSuccess) {
                            if (java.io.File(file.path).exists()) {
                                java.io.File(file.path).delete()
                            }

                            if (java.io.File(file.thumbnailPath).exists()) {
                                java.io.File(file.thumbnailPath).delete()
                            }

                            deletedFiles.add(file)
                        }
                    }

                    privateFiles.forEach { file ->
                        if (java.io.File(file.path).exists()) {
                            java.io.File(file.path).delete()
                        }

                        if (java.io.File(file.thumbnailPath).exists()) {
                            java.io.File(file.thumbnailPath).delete()
                        }

                        deletedFiles.add(file)
                    }

                    if (inPrivatePath.isNotEmpty()) {
                        val needsPermissionPaths = arrayListOf<String>()
                        inPrivatePath.forEach {
                            needsPermissionPaths.add(it.path)
                            deletedFiles.add(it)
                        }

                        PermissionHelper.requestDeletePermission(
                            context,
                            needsPermissionPaths
                        ) { isSuccess ->
                            if (isSuccess) {
                                callback?.onSuccess(ImportMediaJob.DELETE, deletedFiles)
                            } else {
                                callback?.onFailure(ImportMediaJob.DELETE, arrayListOf())
                            }
                        }
                    } else {
                        notifyDeleted(callback, deletedFiles)
                    }
                }
            }
        }

        private suspend fun notifyDeleteEmpty(callback: MediaCallback?) {
            withContext(Dispatchers.Main) {
                callback?.onFailure(ImportMediaJob.DELETE, arrayListOf())
            }
        }

        private suspend fun notifyDeleted(
            callback: MediaCallback?,
            deletedFiles: List<MediaFileInfo>
        ) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(ImportMediaJob.DELETE, deletedFiles)
            }
        }
    }

    /**
     * encrypt Video
     */
    private object EncryptVideoJob {
        suspend fun encryptVideo(
            application: Application,
            sourceUri: String,
            mediaCallback: CopyCallback?,
            sourcePath: String, size: Long,
            callback: MediaCallback?
        ) {
            // The name is "VID_" plus the current epoch milliseconds, with no extension. Two calls
            // in the same millisecond share a name, and REPLACE_EXISTING overwrites the first.
            val targetFileName = "VID_" + System.currentTimeMillis()

            when {
                // Android 8+
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    var inputAsset: AssetFileDescriptor? = null
                    var inputStream: InputStream? = null
                    var outputPath: java.nio.file.Path? = null

                    try {
                        // A null descriptor returns with no callback at all.
                        inputAsset = application.contentResolver.openAssetFileDescriptor(
                            Uri.parse(sourceUri),
                            "r"
                        ) ?: return

                        // The directory string and file name are joined with no separator added,
                        // so the directory string must end with one.
                        val targetPrivateFile = Paths.get(getVideoDirectory(application) + targetFileName)
                        outputPath = targetPrivateFile
                        if (!Files.exists(targetPrivateFile)) {
                            Files.createDirectories(targetPrivateFile)
                        }
                        inputStream = inputAsset.createInputStream()
                        // AssetFileDescriptor reports UNKNOWN_LENGTH (-1) when the length is
                        // unknown; the equality check below then reports failure.
                        val totalSize = inputAsset.length
                        val doneSize = copyStreamToPath(
                            inputStream,
                            targetPrivateFile,
                            totalSize,
                            mediaCallback,
                            StandardCopyOption.REPLACE_EXISTING
                        )
                        // Both handles are closed before switching to Main, so the caller never
                        // sees a result while the source is still open.
                        closeQuietlyFor(inputStream)
                        closeQuietlyFor(inputAsset)
                        withContext(Dispatchers.Main) {
                            val mediaFile = MediaFileInfo().apply {
                                path = targetPrivateFile.toString()
                            }
                            // Success needs every byte copied. A short copy still hands back the
                            // output path so the caller can find the partial file.
                            if (totalSize == doneSize) {
                                callback?.onSuccess(ImportMediaJob.ENCRYPTED, listOf(mediaFile))
                            } else {
                                callback?.onFailure(ImportMediaJob.ENCRYPTED, listOf(mediaFile))
                            }
                        }
                    } catch (e: Exception) {
                        // An exception reports nothing to the callback; only the partial output is
                        // removed.
                        e.printStackTrace()
                        outputPath?.let { Files.delete(it) }
                        closeQuietlyFor(inputStream)
                        closeQuietlyFor(inputAsset)
                        closeQuietlyFor(null)
                    }
                }

                else -> {
                    // Below Android 8
                    var inputStream: FileInputStream? = null
                    var outputStream: FileOutputStream? = null
                    var targetPrivateFile: File? = null

                    try {
                        val privateDir = File(getVideoDirectory(application))
                        if (!privateDir.exists()) {
                            // mkdir creates one level only, so the parent of the video directory
                            // must already exist.
                            privateDir.mkdir()
                        }

                        val outputFile = File(getVideoDirectory(application) + targetFileName)
                        targetPrivateFile = outputFile
                        if (!outputFile.exists()) {
                            outputFile.createNewFile()
                        }

                        val srcFile = File(sourcePath)
                        if (!srcFile.exists()) {
                            // A missing source returns with no callback; the output file was
                            // already created above.
                            return
                        }

                        inputStream = srcFile.inputStream()
                        outputStream = outputFile.outputStream()

                        val totalSize = srcFile.length()
                        // Progress uses the caller's size, while completion is judged against the
                        // source's length on disk.
                        val doneSize = copyStreamProgress(inputStream, outputStream, mediaCallback, size)
                        closeQuietlyFor(inputStream)
                        closeQuietlyFor(outputStream)
                        withContext(Dispatchers.Main) {
                            val mediaFile = MediaFileInfo().apply {
                                path = outputFile.path
                            }
                            if (totalSize == doneSize) {
                                callback?.onSuccess(ImportMediaJob.ENCRYPTED, listOf(mediaFile))
                            } else {
                                callback?.onFailure(ImportMediaJob.ENCRYPTED, listOf(mediaFile))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        targetPrivateFile?.delete()
                        closeQuietlyFor(inputStream)
                        closeQuietlyFor(null)
                        closeQuietlyFor(outputStream)
                    }
                }
            }
        }
    }
}
