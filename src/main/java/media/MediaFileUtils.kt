package media

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream

object MediaFileUtils {
    /** Copies the file into a new MediaStore video under relativePath; the row is removed again if the copy fails. */
    fun copyToMediaStore(resolver: ContentResolver, path: String, relativePath: String, values: ContentValues): Uri? {
        val file = File(path)
        if (!file.exists()) return null
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val out = resolver.openOutputStream(uri)
        if (out != null && copyFile(FileInputStream(file), out)) return uri
        resolver.delete(uri, null, null)
        return null
    }

    /** Copies input to output and closes both. */
    fun copyFile(input: InputStream, output: OutputStream): Boolean {
        return try {
            input.use { i -> output.use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
