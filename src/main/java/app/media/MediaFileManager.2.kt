package app.media

import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import app.bean.MediaFileInfo
import app.callback.CopyCallback
import app.callback.MediaCallback
import app.constant.ConflictStrategy
import app.constant.MediaType
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.CopyOption
import java.nio.file.Files
import java.nio.file.Path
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
     * The most recent streams handed to a copy are kept in these fields so that release() and
     * finishCopy() can close them. Each new copy overwrites the previous ones.
     */
    private var inputStream: BufferedInputStream? = null
    private var outputStream: BufferedOutputStream? = null
    private var copyOutput: BufferedOutputStream? = null
    private var copyInput: BufferedInputStream? = null
    private var insertedUri: Uri? = null
    val pendingDeletes = mutableListOf<Any>()

    private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")

    // Copies srcIn into dstOut, reporting progress in percent; both streams are closed afterwards.
    private fun CopyJob(srcIn: BufferedInputStream, dstOut: BufferedOutputStream,cb: CopyCallback?): Boolean {
        copyInput = srcIn
        copyOutput = dstOut
        try {
            if(!(srcIn != null && dstOut != null)) return false
            val len = 1024
            var read = 0
            val buffer = ByteArray(len)
            // available() is taken once before the loop and used as the total for the percentage.
            val a = srcIn.available()
            var c:Int = 0
            while(srcIn.read(buffer).also { read = it } != -1){
                c+=read
                copyOutput?.write(buffer,0,read)
                // Example: 512 bytes copied of 2048 available gives 25.0. If available() was 0,
                // the ratio becomes Infinity.
                val progres = (c/a.toDouble())*100
                cb?.onProgress(progres)
            }
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }finally {
            // Both streams are closed on success and on failure, so callers must not reuse them.
            CloseQuietly(srcIn).also { CloseQuietly(dstOut) }
        }
        return true
    }

    private fun CloseQuietly(c: Closeable?) {
        if (c != null) try {
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun CopyWithProgess(input: BufferedInputStream, output: BufferedOutputStream, contentLen: Long, cb: CopyCallback?): Long {
        // Inputs over 1,024,000 bytes get a 2048-byte buffer. For example, contentLen 2,000,000
        // uses 2048 and 500,000 uses 1024.
        val bSize = if ((contentLen > 1000 * 1024)) 2048 else 1024
        val buff = ByteArray(bSize)
        var n: Int
        var len = 0
        val available = input.available()
        // The loop ends on any read result of 0 or less, not only -1.
        while (input.read(buff).also { n = it } > 0) {
            output.write(buff, 0, n)
            len += n
            output.flush()
            // Example: 1024 of 4096 available bytes gives 25.0.
            val progress = (len / available.toDouble() * 100).toDouble()
            cb?.onProgress(progress)
        }
        // Both streams are always closed here, so the caller gets back only the byte count.
        CloseQuietly(input)
        CloseQuietly(output)
        return len.toLong()
    }

    private fun CopyStream(sIn: InputStream, dOut: OutputStream, cb: CopyCallback?, size: Long): Long {
        // These are stored in the shared fields so that release() can close them.
        inputStream = BufferedInputStream(sIn)
        outputStream = BufferedOutputStream(dOut)
        return inputStream?.let { CopyWithProgess(it, outputStream!!,size,cb) } ?: -1
    }

    private fun CopyToPath(inputStream: InputStream, target: Path?, size: Long,cb: CopyCallback?, vararg options: CopyOption?): Long {
        var replaceExisting = false
        Objects.requireNonNull(inputStream)
        val bs = BufferedInputStream(inputStream)
        // Only REPLACE_EXISTING is accepted. A null option throws NullPointerException and any
        // other option throws UnsupportedOperationException.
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
                // This must run before the open below, because CREATE_NEW fails if the target
                // still exists. A SecurityException is ignored, which lets that open fail instead.
                Files.deleteIfExists(target)
            } catch (x: SecurityException) {
            }
        }
        // create the output stream for the file
        val out: OutputStream = Files.newOutputStream(target, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)
        val o = BufferedOutputStream(out)

        this.inputStream = bs
        this.outputStream = o
        val rs = CopyWithProgess(bs,o,size,cb)
        return rs
    }

    private fun insertVideo(
        resolver: ContentResolver,
        inputPath: String,
        relativePath: String,
        videoValues: ContentValues,
        cb: CopyCallback?
    ): Uri? {
        // This mutates the caller's ContentValues.
        videoValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)

        val videoFile = File(inputPath)
        // The method returns before any MediaStore row is inserted, so nothing has to be cleaned
        // up.
        if (!videoFile.exists()) {
            return null
        }

        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues)
        if (uri == null) {
            return null
        }else{
            // The uri is kept so that closeAndGetUri() can return it later.
            this.insertedUri = uri
        }
        val inputStream = FileInputStream(videoFile)
        val outputStream= resolver.openOutputStream(insertedUri!!)
        val isCopied= CopyJob(BufferedInputStream(inputStream), BufferedOutputStream(outputStream),cb)
        // CopyJob already closed its buffered wrappers; these extra closes are quiet.
        CloseQuietly(inputStream)
        CloseQuietly(outputStream)

        // a failed copy leaves an incomplete entry behind, so it is removed
        if(isCopied)return insertedUri else resolver.delete(insertedUri!!,null,null)
        // This is reached only after the incomplete row has been deleted.
        return null
    }

    private fun scanFiles(
        context: Context,
        targetFile: File?,
        originalFile: File,
        callBack: (path:String?,uri:Uri?) -> Unit
    ){
        try{
            // The recursion mirrors the directory tree, building each child's target as targetFile
            // path + separator + child name. A null targetFile throws and is only logged by the
            // catch.
            if(originalFile.isDirectory) originalFile.listFiles()?.forEach {if(it!=null)scanFiles(context,File(targetFile!!.path+File.separator + it.name),it,callBack)}
            else if(originalFile.isFile){
                // The row whose DATA equals the target path is repointed to the original path and
                // name.
                context.contentResolver.update(externalFilesUri, ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, originalFile.path)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, originalFile.name)
                }, "${MediaStore.MediaColumns.DATA}=?", arrayOf(targetFile!!.path))
                MediaScannerConnection.scanFile(context, arrayOf(originalFile.path, targetFile.path), arrayOf("video/*") ){path,uri-> callBack(path,uri)}

            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    private fun closeCopyStreams(){
        CloseQuietly(inputStream)
        CloseQuietly(outputStream)
    }

    /**
     * This closes the CopyJob streams. finishCopy() discards the returned uri.
     */
    private fun closeAndGetUri():Uri?{
        CloseQuietly(copyInput)
        CloseQuietly(copyOutput)
        return insertedUri
    }



    fun saveToGallery(
        application: Application,
        mode: MediaType,
        videoTitle: String,
        videoDisplayName: String,
        videoFileSize: Long,
        width: Int,
        height: Int,
        videoPath: String,
        videoLastCopyPath: String,
        copyCB: CopyCallback?,
        mediaCallback: MediaCallback?) {
        MainScope().launch(Dispatchers.IO){
            try {
                // RELATIVE_PATH and IS_PENDING exist only from API 29 (Q). Older versions copy the
                // file directly and then scan it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.TITLE, videoTitle)
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, videoDisplayName)
                    values.put(MediaStore.Images.Media.SIZE, videoFileSize)
                    values.put(MediaStore.Images.Media.WIDTH, width)
                    values.put(MediaStore.Images.Media.HEIGHT, height)
                    // With IS_PENDING set to 0, the entry is visible to other apps as soon as it
                    // is inserted.
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)

                    val resolver = application.contentResolver
                    val uri = insertVideo(resolver, videoPath, Environment.DIRECTORY_MOVIES, values,copyCB)

                    withContext(Dispatchers.Main){
                        val media = MediaFileInfo()
                        media.uri = uri
                        // onFailure still receives a MediaFileInfo, but its uri is null.
                        if(uri !=null) mediaCallback?.onSuccess(ConflictStrategy.DECRYPT,listOf(media)) else mediaCallback?.onFailure(ConflictStrategy.DECRYPT,listOf(media))
                    }

                    return@launch
                } else {
                    val cache = File(videoPath)
                    // When the source file is missing, no callback fires.
                    if(!cache.exists())return@launch
                    val targetFile = File(videoLastCopyPath)
                    if(targetFile.exists()) targetFile.delete()

                    val inputStream = FileInputStream(cache)
                    val outputStream=FileOutputStream(targetFile)
                    val isCopied= CopyJob(BufferedInputStream(inputStream), BufferedOutputStream(outputStream),copyCB)
                    if(isCopied){
                        // The scanner's callback is not on the main thread, so the result is moved
                        // to Main before callbacks run.
                        MediaScannerConnection.scanFile(application, arrayOf(targetFile.path), arrayOf("video/*") ){path,uri-> MainScope().launch (Dispatchers.Main){
                            val media = MediaFileInfo()
                            // uri here holds the scanned file path, not a content Uri.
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

    fun deleteVideos(context: Context, mode: MediaType, deleteFileBeans: List<Uri>,mediaCallback: MediaCallback?){
        MainScope().launch(Dispatchers.Default){
            DeleteMediaJob(deleteFileBeans,mode,context,mediaCallback)
        }
    }

    fun finishCopy(){
        closeAndGetUri()
    }

    fun release(){
        closeCopyStreams()
    }
    fun decryptVideo(
        application: Application,
        mode: MediaType,
        videoUriString: String,
        videPath: String,
        videoFileSize: Long,
        callback: CopyCallback?,
        callbackUI: MediaCallback?,) {
        MainScope().launch(Dispatchers.IO) {
            EncryptVideoJob(application,videoUriString,callback,videPath,videoFileSize,callbackUI)
        }
    }

    /**
     * The path always ends with a separator, so a file name can be appended directly.
     */
    fun getVideoDirectory(context: Context):String  = "${context.filesDir?.path}${File.separator}video${File.separator}"

    fun clearVideoCache(context: Context) = PermissionHelper.clearCache(context)

    fun isCachedVideo(path:String):Boolean=PermissionHelper.isCached(path)

    fun restoreVideo(
        context: Context,
        mode: MediaType,
        startBlock: Long,
        cachedEncryptFilePath:String?,
        finalDir:String?,
        fileName:String?,
        displayName:String?,
        callbackUI: MediaCallback?,) {
        MainScope().launch(Dispatchers.IO) {
            MediaRenameTask(mode,cachedEncryptFilePath,finalDir,fileName,displayName,startBlock,context,callbackUI)
        }
    }

    fun loadVideoInFragment(
        fragment:Fragment,
        mode: MediaType,
        fileSize:Long,
        videoMP4Path:String?,
        cachedEncryptPath:String?,
        callbackUI: MediaCallback?,) {
        MainScope().launch(Dispatchers.IO){
            ImportJob(fragment,videoMP4Path,cachedEncryptPath,mode,fileSize,callbackUI)
        }
    }



}
