/*
 * Copies videos between public media storage and an app-private vault folder, and renames and
 * deletes them, reporting each outcome to a MediaCallback on the main thread. Public entry points
 * launch a coroutine on the IO or Default dispatcher and hand work to the copy helpers, the nested
 * job objects, or outside helpers such as PermissionHelper and CopyFileUseCase. Copy progress
 * reaches a ProgressListener as a percentage. Because this is a singleton, its mutable fields hold
 * the streams of the latest copy only, so release() and finishCopy() can close a running copy from
 * another call. copyReleased is reset when an encryption starts and set by release(); it silences
 * the failure report that the closed streams then trigger.
 */
package app.media

import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.callback.CopyCallback
import callback.MediaCallback
import callback.ProgressListener
import constant.ConflictStrategy
import constant.MediaType
import app.media.PermissionHelper.PermissionCallback
import model.MediaFileInfo
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.CopyOption
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MediaFileManager {
    private const val TAG = "VideoFileUtils"
    /**
     * Buffered streams of the latest copyStream or copyToPath run. release() closes this pair,
     * which makes the running copy's next read or write throw.
     */
    private var inputStream: BufferedInputStream? = null
    private var outputStream: BufferedOutputStream? = null
    /**
     * Streams of the latest copyStreams call, which finishCopy() closes; each new call replaces
     * them.
     */
    private var copyOutput: BufferedOutputStream? = null
    private var copyInput: BufferedInputStream? = null
    /**
     * Uri of the last row insertVideo inserted. It is set before the copy and is not cleared when
     * a failed copy deletes that row.
     */
    private var insertedUri: Uri? = null
    /** Set by release(): the vault copy it stops was cancelled by the user, so it reports nothing. */
    @Volatile
    private var copyReleased = false
    val renamedItems = mutableListOf<MediaFileInfo>()

    /**
     * Collection that scanFiles updates, matching rows by their DATA path.
     */
    private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")

    // Copies srcIn into dstOut, reporting progress in percent; both streams are closed afterwards.
    fun copyStreams(srcIn: BufferedInputStream, dstOut: BufferedOutputStream,cb: ProgressListener? = null): Boolean {
        // Published before copying so that finishCopy() can close them from another call; the
        // resulting read or write exception makes this method return false.
        copyInput = srcIn
        copyOutput = dstOut
        try {
            if(!(srcIn != null && dstOut != null)) return false
            val bufferSize = 1024
            var read = 0
            val buffer = ByteArray(bufferSize)
            // available() is read once, before any byte is consumed, and serves as the 100% mark
            // for every progress report.
            val available = srcIn.available()
            var copied:Int = 0
            while(srcIn.read(buffer).also { read = it } != -1){
                copied+=read
                dstOut.write(buffer,0,read)
                // After 512 of 2048 available bytes, (512 / 2048.0) * 100 = 25.0 is reported.
                val progress = (copied/available.toDouble())*100
                cb?.onProgress(progress)
            }
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }finally {
            // Runs on success, on failure and on early return, so the caller never has to close
            // the wrappers passed in.
            closeQuietly(srcIn).also { closeQuietly(dstOut) }
        }
        return true
    }

    /**
     * Null is ignored, and close errors are printed rather than thrown, so one failing stream
     * never stops the others from being closed.
     */
    private fun closeQuietly(c: Closeable?) {
        if (c != null) try {
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun copyWithProgress(input: BufferedInputStream, output: BufferedOutputStream, contentLen: Long, cb: ProgressListener?): Long {
        // Larger sources get a bigger buffer: contentLen 2,000,000 exceeds 1,024,000, so 2048
        // bytes are read per pass; 500,000 gives 1024.
        val bSize = if ((contentLen > 1000 * 1024)) 2048 else 1024
        val buff = ByteArray(bSize)
        var n: Int
        var len = 0
        // As in copyStreams, the bytes available before the loop are the denominator, not
        // contentLen.
        val available = input.available()
        while (input.read(buff).also { n = it } > 0) {
            output.write(buff, 0, n)
            len += n
            // Flushing each chunk pushes its bytes to the target before that chunk's progress is
            // reported.
            output.flush()
            val progress = len / available.toDouble() * 100
            cb?.onProgress(progress)
        }
        // Both streams are closed here, so the callers' later closeQuietly calls act on streams
        // that are already closed and stay quiet.
        closeQuietly(input)
        closeQuietly(output)
        // The count of bytes written; EncryptVideoJob compares it with the expected size to choose
        // success or failure.
        return len.toLong()
    }

    /**
     * Wraps and publishes the streams in the shared fields so release() can stop this copy; size
     * only picks the buffer size.
     */
    internal fun copyStream(input: InputStream, output: OutputStream, cb: ProgressListener?, size: Long): Long {
        inputStream = BufferedInputStream(input)
        outputStream = BufferedOutputStream(output)
        return inputStream?.let { copyWithProgress(it, outputStream!!,size,cb) } ?: -1
    }

    /**
     * Writes the whole stream to a new file at target and returns the byte count. The only option
     * accepted is REPLACE_EXISTING; a null option throws NullPointerException and any other option
     * throws UnsupportedOperationException, before anything is deleted or written.
     */
    private fun copyToPath(inputStream: InputStream, target: Path?, size: Long,cb: ProgressListener?, vararg options: CopyOption?): Long {
        var replaceExisting = false
        Objects.requireNonNull(inputStream)
        val bufferedInput = BufferedInputStream(inputStream)
        for (opt in options) {
            if (opt === StandardCopyOption.REPLACE_EXISTING) {
                replaceExisting = true
            } else {
                if (opt == null) {
                    throw NullPointerException("options contains 'null'")
                } else {
                    throw UnsupportedOperationException("$opt not supported")
                }
            }
        }

        // attempt to delete an existing file
        if (replaceExisting) {
            try {
                // A SecurityException from the delete is ignored. If the file is still there, the
                // CREATE_NEW open below throws and the caller's catch handles it.
                Files.deleteIfExists(target)
            } catch (x: SecurityException) {
            }
        }
        // create the output stream for the file
        val out: OutputStream = Files.newOutputStream(target, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)
        val bufferedOutput = BufferedOutputStream(out)

        // Published before the copy starts so that release() can close these streams mid-loop.
        this.inputStream = bufferedInput
        this.outputStream = bufferedOutput
        return copyWithProgress(bufferedInput,bufferedOutput,size,cb)
    }

    /**
     * Creates a MediaStore video row under relativePath and streams the file at inputPath into it.
     * Returns the row's uri, or null when the file is missing, the insert fails, or the copy
     * fails.
     */
    fun insertVideo(
        resolver: ContentResolver,
        inputPath: String,
        relativePath: String,
        videoValues: ContentValues,
        cb: ProgressListener? = null
    ): Uri? {
        // RELATIVE_PATH is a MediaStore column from Android 10 on; saveToGallery calls this only
        // on that branch.
        videoValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)

        val videoFile = File(inputPath)
        // A missing source returns before any row is inserted, so nothing has to be cleaned up.
        if (!videoFile.exists()) {
            return null
        }

        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues)
        if (uri == null) {
            return null
        }else{
            this.insertedUri = uri
        }
        val inputStream = FileInputStream(videoFile)
        // The local uri, not the shared field: another copy may have replaced that meanwhile.
        val outputStream= resolver.openOutputStream(uri)
        // Progress and the shared copyInput/copyOutput fields are handled by copyStreams, so
        // finishCopy() can end this copy early, which yields false.
        val isCopied= copyStreams(BufferedInputStream(inputStream), BufferedOutputStream(outputStream),cb)
        // copyStreams already closed its buffered wrappers; these extra closes are quiet.
        closeQuietly(inputStream)
        closeQuietly(outputStream)

        // a failed copy leaves an incomplete entry behind, so it is removed
        if(isCopied)return uri else resolver.delete(uri,null,null)
        return null
    }

    /**
     * Meant to run after oldFile has been moved to newFile. callBack fires from the media scanner,
     * once per file under its new path, and can arrive after this method has returned.
     */
    fun scanFiles(
        context: Context,
        oldFile: File?,
        newFile: File,
        callBack: (path:String?,uri:Uri?) -> Unit
    ){
        try{
            // The recursion mirrors the directory tree, building each child's old path as oldFile
            // path + separator + child name. A null oldFile throws and is only logged by the
            // catch.
            if(newFile.isDirectory) newFile.listFiles()?.forEach {if(it!=null)scanFiles(context,File(oldFile!!.path+File.separator + it.name),it,callBack)}
            else if(newFile.isFile){
                // The row whose DATA equals the old path is repointed to the new path and
                // name.
                context.contentResolver.update(externalFilesUri, ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, newFile.path)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.name)
                }, "${MediaStore.MediaColumns.DATA}=?", arrayOf(oldFile!!.path))
                // Both paths are scanned (the old one drops a stale row), but each file is reported
                // once, under its new path.
                MediaScannerConnection.scanFile(context, arrayOf(newFile.path, oldFile.path), arrayOf("video/*") ){path,uri-> if (path == newFile.path) callBack(path,uri)}

            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Each call builds a new Handler on the main looper, so posted lambdas run on the main thread.
     */
    private fun mainHandler(): Handler? = Handler(Looper.getMainLooper())

    /**
     * Closes only the copyStream/copyToPath pair; the copyStreams pair is closed by
     * closeAndGetUri.
     */
    private fun closeCopyStreams(){
        closeQuietly(inputStream)
        closeQuietly(outputStream)
    }

    /**
     * This closes the streams of the last copyStreams call. finishCopy() discards the returned uri.
     */
    private fun closeAndGetUri():Uri?{
        closeQuietly(copyInput)
        closeQuietly(copyOutput)
        return insertedUri
    }



    /**
     * Publishes the video at videoPath to the gallery and reports through mediaCallback with
     * ConflictStrategy.DECRYPT. Android 10+ inserts a MediaStore row under Movies; older versions
     * copy to galleryPath and scan it. Exceptions are printed only.
     */
    fun saveToGallery(
        application: Application,
        mode: MediaType,
        videoTitle: String,
        videoDisplayName: String,
        videoFileSize: Long,
        width: Int,
        height: Int,
        videoPath: String,
        galleryPath: String,
        progressListener: ProgressListener?,
        mediaCallback: MediaCallback?) {
        MainScope().launch(Dispatchers.IO){
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.TITLE, videoTitle)
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, videoDisplayName)
                    values.put(MediaStore.Video.Media.SIZE, videoFileSize)
                    values.put(MediaStore.Video.Media.WIDTH, width)
                    values.put(MediaStore.Video.Media.HEIGHT, height)
                    // The row is inserted as not pending, so it is visible before its bytes have
                    // been written.
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)

                    val resolver = application.contentResolver
                    val uri = insertVideo(resolver, videoPath, Environment.DIRECTORY_MOVIES, values,progressListener)

                    // The outcome is delivered on the main thread; a null uri reports failure with
                    // one MediaFileInfo whose uri is null.
                    withContext(Dispatchers.Main){
                        val media = MediaFileInfo()
                        media.uri = uri
                        if(uri !=null) mediaCallback?.onSuccess(ConflictStrategy.DECRYPT,listOf(media)) else mediaCallback?.onFailure(ConflictStrategy.DECRYPT,listOf(media))
                    }

                    return@launch
                } else {
                    val source = File(videoPath)
                    // A missing source returns without any callback.
                    if(!source.exists())return@launch
                    val targetFile = File(galleryPath)
                    if(targetFile.exists()) targetFile.delete()

                    val inputStream = FileInputStream(source)
                    val outputStream=FileOutputStream(targetFile)
                    // When the copy fails, nothing is scanned and neither onSuccess nor onFailure
                    // is called.
                    val isCopied= copyStreams(BufferedInputStream(inputStream), BufferedOutputStream(outputStream),progressListener)
                    if(isCopied){
                        // The scanner callback is moved to the main thread. media.uri is the
                        // scanned path parsed as a Uri, and the scanner's own uri decides between
                        // success and failure.
                        MediaScannerConnection.scanFile(application, arrayOf(targetFile.path), arrayOf("video/*") ){path,uri-> MainScope().launch (Dispatchers.Main){
                            val media = MediaFileInfo()
                            media.uri = Uri.parse(path)
                            if(uri==null) mediaCallback?.onFailure(ConflictStrategy.DECRYPT,listOf(media)) else mediaCallback?.onSuccess(ConflictStrategy.DECRYPT,listOf(media))
                        } }

                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }

    /**
     * Deletion runs on the Default dispatcher; DeleteMediaJob moves its callbacks to the main
     * thread itself where needed.
     */
    fun deleteVideos(context: Context, mode: MediaType, files: List<MediaFileInfo>,mediaCallback: MediaCallback?){
        MainScope().launch(Dispatchers.Default){
            DeleteMediaJob.startDeletion(files,mode,context,mediaCallback)
        }
    }

    /**
     * Closes the copyStreams pair, ending any insertVideo or saveToGallery copy still running.
     */
    fun finishCopy(){
        closeAndGetUri()
    }

    /**
     * The flag is set before the streams are closed, so the exception this causes in
     * EncryptVideoJob finds it already set and reports nothing.
     */
    fun release(){
        copyReleased = true
        closeCopyStreams()
    }
    /** Copies the video into the vault folder with progress; the caller deletes the original. */
    fun encryptVideo(
        application: Application,
        mode: MediaType,
        videoUriString: String,
        videoPath: String,
        videoFileSize: Long,
        progressListener: ProgressListener?,
        callbackUI: MediaCallback?,) {
        // videoFileSize becomes the job's size argument, which only the below-Android-8 branch
        // uses, to choose the buffer size; mode is not forwarded.
        MainScope().launch(Dispatchers.IO) {
            EncryptVideoJob.encryptVideo(application,videoUriString,progressListener,videoPath,videoFileSize,callbackUI)
        }
    }

    /**
     * A filesDir of /x/files gives "/x/files/video/", with a trailing separator so a file name can
     * be appended directly.
     */
    fun getVideoDirectory(context: Context):String  = "${context.filesDir?.path}${File.separator}video${File.separator}"

    fun clearGrants(context: Context) = PermissionHelper.clearGrants(context)

    fun isGranted(path:String):Boolean=PermissionHelper.isGranted(path)

    fun renameVideo(
        context: Context,
        mode: MediaType,
        mediaId: Long,
        folder:String?,
        newName:String?,
        name:String?,
        extension:String?,
        callbackUI: MediaCallback?,) {
        // The whole rename, including its callbacks, is left to renameMedia on the IO dispatcher.
        MainScope().launch(Dispatchers.IO) {
            renameMedia(mode,folder,newName,name,extension,mediaId,context,callbackUI)
        }
    }

    /** Renames a video (MediaStore) or a folder; [mediaId] is the video's MediaStore id. */
    fun renameFile(
        fragment:Fragment,
        mode: MediaType,
        mediaId:Long,
        path:String?,
        newName:String?,
        callbackUI: MediaCallback?,) {
        // Hands the work to RenameJob on the IO dispatcher.
        MainScope().launch(Dispatchers.IO){
            RenameJob(fragment,path,newName,mode,mediaId,callbackUI)
        }
    }

    /**
     * Imports the chosen uris into the vault through CopyFileUseCase. Each CopyCallback event is
     * reposted to the main thread and mapped onto mediaCallback using the event's id.
     */
    fun importVideo(
        fragment: Fragment,
        selectedUris: List<Uri>,
        pinCode: String,
        mediaCallback: MediaCallback?
    ) {

        val copyCallback: CopyCallback = object : CopyCallback {
            // Running total across all onProgress events of this import.
            var totalDoneSize: Long = 0
            override fun onStart(id: Int, title: String, totalSize: Long) {
                // Every event is posted through mainHandler(); when it returns null the event
                // is dropped and the caller hears nothing.
                mainHandler()?.post { mediaCallback?.onStart(id) }
            }

            override fun onProgress(id: Int, totalFileSize: Long) {
                // Progress is cumulative: events of 100 and then 250 report 100 and then 350 to
                // the caller.
                totalDoneSize += totalFileSize
                mainHandler()?.post {
                    mediaCallback?.onProgress(
                        id,
                        totalDoneSize
                    )
                }
            }

            override fun onFileNameError(id: Int, totalSize: Long) {
                mainHandler()?.post { mediaCallback?.onFailure(id, ArrayList()) }
            }

            override fun onError(id: Int, totalSize: Long) {
                mainHandler()?.post { mediaCallback?.onFailure(id, ArrayList()) }
            }

            override fun onCanceled(id: Int, totalSize: Long) {
                mainHandler()?.post { mediaCallback?.onCanceled(id) }
            }

            override fun onSuccess(id: Int, totalSize: Long, targetPath: String?) {
                // A null targetPath is reported as an empty list rather than as a failure.
                mainHandler()?.post { mediaCallback?.onSuccess(id, targetPath?.let { listOf(it) } ?: listOf()) }
            }
        }

        // The limit is 8 GiB, 8,589,934,592 bytes. The int product 1024 * 1024 becomes Long at
        // 1024L, so it does not overflow.
        CopyFileUseCase(
            CopyFileConfig.getDefault(
                // Video: upper limit (1024 * 1024 * 1024L * 8L)
                copySizeLimit = 1024 * 1024 * 1024L * 8L,
                callback = copyCallback,
                pinCode = pinCode
            )
        ).startCopyFiles(fragment, selectedUris)
    }

    /**
     * Single-file variant: the path is wrapped as a file Uri and imported with the same 8 GiB
     * limit.
     */
    fun importVideo(
        fragment: Fragment,
        path: String,
        pinCode: String,
        callback: MediaCallback?
    ) {
        val copyCallback: CopyCallback = object : CopyCallback {
            override fun onStart(id: Int, title: String, totalSize: Long) {
                mainHandler()?.post { callback?.onStart(id) }
            }

            override fun onProgress(id: Int, totalFileSize: Long) {
                // Unlike the list variant, each event's value is forwarded as it arrives and is
                // not summed.
                mainHandler()?.post { callback?.onProgress(id, totalFileSize) }
            }

            override fun onFileNameError(id: Int, totalSize: Long) {
                mainHandler()?.post { callback?.onFailure(id, arrayListOf()) }
            }

            override fun onError(id: Int, totalSize: Long) {
                mainHandler()?.post { callback?.onFailure(id, arrayListOf()) }
            }

            override fun onSuccess(id: Int, totalSize: Long, targetPath: String?) {
                mainHandler()?.post { callback?.onSuccess(id, targetPath?.let { listOf(it) } ?: listOf()) }
            }

            override fun onCanceled(id: Int, totalSize: Long) {
                mainHandler()?.post { callback?.onCanceled(id) }
            }
        }

        CopyFileUseCase(
            CopyFileConfig.getDefault(
                // Video: upper limit (1024 * 1024 * 1024L * 8L)
                copySizeLimit = 1024 * 1024 * 1024L * 8L,
                callback = copyCallback,
                pinCode = pinCode
            )
        ).startCopyFiles(fragment, arrayListOf(File(path).toUri()))
    }

    /** Renames the video at [originalPath] to [newName], keeping its extension, through PermissionHelper. */
    suspend fun renameVideoFile(
        newName: String?,
        selectedFile: File,
        originalPath: String,
        fragment: Fragment,
        mediaId: Long,
        mediaCallback: MediaCallback?
    ) {
        // A null or empty name fails at once with RENAME, and PermissionHelper is never called.
        if (newName.isNullOrEmpty()) {
            reportRenameEmpty(mediaCallback)
            return
        }

        val originalFileExt = selectedFile.extension
        // With selectedFile "movie.mp4" and newName "trip", the target is "trip.mp4"; a source
        // without an extension gives "trip.".
        val targetFileName = "$newName.$originalFileExt"
        // Built only for the path reported on success; the file keeps the folder of originalPath.
        val targetFile = File(File(originalPath).parent, targetFileName)

        PermissionHelper.renameFile(
            fragment.requireContext(),
            originalPath,
            targetFileName,
            object : PermissionCallback {
                override fun onResult(isSuccess: Boolean, uri: Uri?) {
                    // PermissionHelper's result is moved to the main thread before mediaCallback
                    // is called.
                    MainScope().launch(Dispatchers.Main) {
                        if (isSuccess && uri != null) {
                            // title is the bare new name; displayName carries the extension.
                            val mediaFile = MediaFileInfo(
                                id = mediaId,
                                path = targetFile.path,
                                title = newName,
                                displayName = targetFileName,
                                uri = uri
                            )
                            mediaCallback?.onSuccess(ConflictStrategy.RENAME, listOf(mediaFile))
                        } else {
                            mediaCallback?.onFailure(ConflictStrategy.RENAME, ArrayList())
                        }
                    }
                }
            }
        )
    }

    /**
     * Calls the callback on the caller's thread; it does not switch to the main thread.
     */
    suspend fun reportRenameEmpty(mediaCallback: MediaCallback?) {
        mediaCallback?.onFailure(ConflictStrategy.RENAME, arrayListOf())
    }


    /**
     * Deletes the given media files and reports the result
     */
    private object DeleteMediaJob {
        /**
         * An empty list is reported as empty on the main thread. Only MediaType.VIDEO is handled;
         * any other type returns without a callback.
         */
        suspend fun startDeletion(
            files: List<MediaFileInfo>,
            type: MediaType,
            context: Context,
            callback: MediaCallback?
        ) {
            if (files.isEmpty()) {
                notifyDeleteEmpty(callback)
                return
            }

            if (type == MediaType.VIDEO) {
                deleteVideos(files, context, callback)
            }
        }

        private suspend fun deleteVideos(
            files: List<MediaFileInfo>,
            context: Context,
            callback: MediaCallback?
        ) {
            // Files are split three ways, and only the MediaStore group needs ids turned into
            // content uris.
            val mediaStoreUris: MutableList<Uri> = arrayListOf()
            val mediaStoreFiles = mutableListOf<MediaFileInfo>()
            val permissionFiles = mutableListOf<MediaFileInfo>()
            val privateFiles = mutableListOf<MediaFileInfo>()
            val deletedFiles = mutableListOf<MediaFileInfo>()

            // The order of the checks matters: a file that is both cached and permission-gated is
            // treated as private.
            files.forEach { file ->
                when {
                    file.isCached -> privateFiles.add(file)
                    file.needsPermission -> permissionFiles.add(file)
                    else -> {
                        mediaStoreFiles.add(file)
                        mediaStoreUris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file.id))
                    }
                }
            }

            when {
                // Android 11 device using Urls
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // MediaStore files go through the delete request; cached and permission-gated
                    // files in the same batch are deleted and reported on their own.
                    if (mediaStoreUris.isNotEmpty()) {
                        // The delete request is created on the main thread; this method reports
                        // nothing else for MediaStore files.
                        withContext(Dispatchers.Main) {
                            CreateDeleteRequestJob(context, mediaStoreUris, callback)
                        }
                    }
                    // With only MediaStore files in the batch, this block is skipped and no
                    // further callback comes from here.
                    if (privateFiles.isNotEmpty() || permissionFiles.isNotEmpty()) {
                        privateFiles.forEach { file ->
                            if (java.io.File(file.path).exists()) {
                                java.io.File(file.path).delete()
                            }

                            if (java.io.File(file.thumbnailPath).exists()) {
                                java.io.File(file.thumbnailPath).delete()
                            }

                            deletedFiles.add(file)
                        }

                        if (permissionFiles.isNotEmpty()) {
                            val needsPermissionPaths = arrayListOf<String>()
                            permissionFiles.forEach {
                                // A null path is sent as an empty string.
                                needsPermissionPaths.add(it.path.orEmpty())
                                // Added before the outcome is known, so the success report lists
                                // these together with the private files already deleted.
                                deletedFiles.add(it)
                            }

                            PermissionHelper.deleteGrantedFiles(
                                context,
                                needsPermissionPaths
                            ) { isSuccess ->
                                if (isSuccess) {
                                    // Success reports every private and permission-gated file;
                                    // failure reports an empty list, although the private files
                                    // are already gone.
                                    callback?.onSuccess(ConflictStrategy.DELETE, deletedFiles)
                                } else {
                                    callback?.onFailure(ConflictStrategy.DELETE, arrayListOf())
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

                        // The row is found by _ID. The file and thumbnail are removed, and the
                        // item is reported, only when at least one row was deleted.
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

                    // Private files are deleted directly; each is reported whether or not its file
                    // existed.
                    privateFiles.forEach { file ->
                        if (java.io.File(file.path).exists()) {
                            java.io.File(file.path).delete()
                        }

                        if (java.io.File(file.thumbnailPath).exists()) {
                            java.io.File(file.thumbnailPath).delete()
                        }

                        deletedFiles.add(file)
                    }

                    // Same permission step as on Android 11+, but deletedFiles here also holds the
                    // MediaStore files removed above.
                    if (permissionFiles.isNotEmpty()) {
                        val needsPermissionPaths = arrayListOf<String>()
                        permissionFiles.forEach {
                            needsPermissionPaths.add(it.path.orEmpty())
                            deletedFiles.add(it)
                        }

                        PermissionHelper.deleteGrantedFiles(
                            context,
                            needsPermissionPaths
                        ) { isSuccess ->
                            if (isSuccess) {
                                callback?.onSuccess(ConflictStrategy.DELETE, deletedFiles)
                            } else {
                                callback?.onFailure(ConflictStrategy.DELETE, arrayListOf())
                            }
                        }
                    } else {
                        notifyDeleted(callback, deletedFiles)
                    }
                }
            }
        }

        /**
         * Reports an empty deletion on the main thread through NotifyDeleteEmptyJob.
         */
        private suspend fun notifyDeleteEmpty(callback: MediaCallback?) {
            withContext(Dispatchers.Main) {
                NotifyDeleteEmptyJob(callback)
            }
        }

        /**
         * The list is copied into an ArrayList before it is handed over.
         */
        private suspend fun notifyDeleted(
            callback: MediaCallback?,
            deletedFiles: List<MediaFileInfo>
        ) {
            withContext(Dispatchers.Main) {
                NotifyDeletedJob(callback, ArrayList(deletedFiles))
            }
        }
    }

    /**
     * encrypt Video
     */
    private object EncryptVideoJob {
        /**
         * Copies the source into getVideoDirectory under a new timestamped name and reports
         * ENCRYPTED with the target path. Success requires that the bytes copied equal the
         * source's length.
         */
        suspend fun encryptVideo(
            application: Application,
            sourceUri: String,
            progressListener: ProgressListener?,
            sourcePath: String, size: Long,
            callback: MediaCallback?
        ) {
            // A clock of 1700000000000 gives "VID_1700000000000", with no extension.
            val targetFileName = "VID_" + System.currentTimeMillis()
            // Reset so a release() from an earlier copy does not silence this copy's failure
            // report.
            copyReleased = false

            when {
                // Android 8+
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    var inputAsset: AssetFileDescriptor? = null
                    var inputStream: InputStream? = null
                    var outputPath: java.nio.file.Path? = null

                    try {
                        // A null descriptor returns from the job with no callback at all.
                        inputAsset = application.contentResolver.openAssetFileDescriptor(
                            Uri.parse(sourceUri),
                            "r"
                        ) ?: return

                        val targetPrivateFile = Paths.get(getVideoDirectory(application) + targetFileName)
                        outputPath = targetPrivateFile
                        if (!Files.exists(targetPrivateFile)) {
                            Files.createDirectories(targetPrivateFile)
                        }
                        inputStream = inputAsset.createInputStream()
                        // The descriptor's length is the expected size that doneSize must match.
                        val totalSize = inputAsset.length
                        val doneSize = copyToPath(
                            inputStream,
                            targetPrivateFile,
                            totalSize,
                            progressListener,
                            StandardCopyOption.REPLACE_EXISTING
                        )
                        // copyWithProgress has already closed its wrappers; these close the raw
                        // stream and the descriptor.
                        closeQuietly(inputStream)
                        closeQuietly(inputAsset)
                        withContext(Dispatchers.Main) {
                            val mediaFile = MediaFileInfo().apply {
                                path = targetPrivateFile.toString()
                            }
                            // A 10,000-byte asset succeeds only if doneSize is exactly 10,000; any
                            // other count reports failure with the target path.
                            if (totalSize == doneSize) {
                                callback?.onSuccess(ConflictStrategy.ENCRYPTED, listOf(mediaFile))
                            } else {
                                callback?.onFailure(ConflictStrategy.ENCRYPTED, listOf(mediaFile))
                            }
                        }
                    } catch (e: Exception) {
                        // The partial output is removed and, unless the user cancelled the copy,
                        // the caller hears of the failure.
                        e.printStackTrace()
                        outputPath?.let { Files.deleteIfExists(it) }
                        closeQuietly(inputStream)
                        closeQuietly(inputAsset)
                        if (!copyReleased) withContext(Dispatchers.Main) { callback?.onFailure(ConflictStrategy.ENCRYPTED, arrayListOf()) }
                    }
                }

                else -> {
                    // Below Android 8
                    var inputStream: FileInputStream? = null
                    var outputStream: FileOutputStream? = null
                    var targetPrivateFile: File? = null

                    try {
                        // mkdir creates only the last folder, so filesDir must already exist.
                        val privateDir = File(getVideoDirectory(application))
                        if (!privateDir.exists()) {
                            privateDir.mkdir()
                        }

                        // createNewFile is skipped when the file exists; opening the output stream
                        // then truncates it.
                        val outputFile = File(getVideoDirectory(application) + targetFileName)
                        targetPrivateFile = outputFile
                        if (!outputFile.exists()) {
                            outputFile.createNewFile()
                        }

                        val srcFile = File(sourcePath)
                        if (!srcFile.exists()) {
                            // A missing source fails like any read error below.
                            throw FileNotFoundException(sourcePath)
                        }

                        inputStream = srcFile.inputStream()
                        outputStream = outputFile.outputStream()

                        // Success is judged against the real file length, while size only sets the
                        // buffer size in copyStream.
                        val totalSize = srcFile.length()
                        // copyStream publishes its streams, so release() can interrupt this copy
                        // too.
                        val doneSize = copyStream(inputStream, outputStream, progressListener, size)
                        closeQuietly(inputStream)
                        closeQuietly(outputStream)
                        withContext(Dispatchers.Main) {
                            val mediaFile = MediaFileInfo().apply {
                                path = outputFile.path
                            }
                            if (totalSize == doneSize) {
                                callback?.onSuccess(ConflictStrategy.ENCRYPTED, listOf(mediaFile))
                            } else {
                                callback?.onFailure(ConflictStrategy.ENCRYPTED, listOf(mediaFile))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The partial target is removed; the report is skipped when release()
                        // caused the exception.
                        targetPrivateFile?.delete()
                        closeQuietly(inputStream)
                        closeQuietly(outputStream)
                        if (!copyReleased) withContext(Dispatchers.Main) { callback?.onFailure(ConflictStrategy.ENCRYPTED, arrayListOf()) }
                    }
                }
            }
        }
    }
}
