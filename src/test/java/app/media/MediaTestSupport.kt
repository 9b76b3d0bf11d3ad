/*
 * Fakes shared by the media tests. MediaRows is a ContentProvider registered for the MediaStore
 * authority; its rows live in a companion map keyed by id, and each row's _data names a real file
 * that openFile serves. ScannerShadow replaces MediaScannerConnection.scanFile with a synchronous
 * answer. Heard is a MediaCallback that records each report as one line of text, plus the latest
 * list, intent, paths and progress. Because companion state outlives any single provider instance,
 * tests call MediaRows.reset before registering the provider.
 */
package app.media

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import callback.MediaCallback
import constant.ConflictStrategy
import model.MediaFileInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * MediaStore rows a test makes, each backed by a file. Like the real provider, a delete request
 * takes only content URIs with an id.
 */
class MediaRows : ContentProvider() {
    /**
     * Kept in the companion so tests can read and change the rows directly while Robolectric owns
     * the provider instance.
     */
    companion object {
        /**
         * linkedMapOf keeps insertion order, so a query without an id returns rows in the order
         * they were added.
         */
        val rows = linkedMapOf<Long, MutableMap<String, Any?>>()
        /**
         * Every uri passed to call("create_delete_request"), in order.
         */
        val deleteRequests = mutableListOf<Uri>()
        /**
         * When true, delete removes nothing and returns 0.
         */
        var refuseDeletes = false
        private var nextId = 1L

        fun reset() {
            rows.clear(); deleteRequests.clear(); refuseDeletes = false; nextId = 1L
        }

        /**
         * Writes the bytes to the path, creating parent folders, and records a row with the id,
         * the path and the file name. The first add after reset returns .../video/media/1.
         */
        fun add(path: String, bytes: ByteArray): Uri {
            File(path).apply { parentFile?.mkdirs(); writeBytes(bytes) }
            val id = nextId++
            rows[id] = mutableMapOf("_id" to id, "_data" to path, "_display_name" to File(path).name)
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
        }
    }

    /**
     * A uri ending in a numeric id matches that row, or nothing if the id is absent. Otherwise the
     * column is the selection text before "=", and a row matches when that column's value, as a
     * string, equals the first argument; with no selection every row matches. For example, "_data
     * = ?" with the argument "/m/a.mp4" matches the row holding that path.
     */
    private fun matching(uri: Uri, selection: String?, args: Array<out String>?): List<Long> {
        uri.lastPathSegment?.toLongOrNull()?.let { return if (it in rows) listOf(it) else listOf() }
        val column = selection?.substringBefore("=")?.trim() ?: return rows.keys.toList()
        // toString lets Long ids compare against string arguments; a missing column reads as
        // "null", and null args match no row.
        return rows.filterValues { it[column].toString() == args?.get(0) }.keys.toList()
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null

    /**
     * The row's file defaults to cacheDir/media/<id>; any supplied values are copied on top,
     * including _data if it is given.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        val row = mutableMapOf<String, Any?>("_id" to id, "_data" to "${context!!.cacheDir}/media/$id")
        values?.keySet()?.forEach { row[it] = values.get(it) }
        rows[id] = row
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val ids = matching(uri, selection, args)
        // Only the row values change; no file is moved or renamed.
        ids.forEach { id -> values?.keySet()?.forEach { rows[id]!![it] = values.get(it) } }
        return ids.size
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        // Checked before matching, so while refusing no row is touched even for an exact id.
        if (refuseDeletes) return 0
        val ids = matching(uri, selection, args)
        ids.forEach { rows.remove(it) }
        return ids.size
    }

    /**
     * Without a projection the three default columns are returned; a projected column that a row
     * lacks comes back as null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf("_id", "_data", "_display_name")
        return MatrixCursor(columns).apply { matching(uri, selection, args).forEach { id -> addRow(columns.map { rows[id]!![it] }) } }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File(rows[uri.lastPathSegment!!.toLong()]!!["_data"] as String)
        file.parentFile?.mkdirs()
        // MODE_CREATE is added so a write to a newly inserted row creates its file; the parent
        // folder is made first.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) or ParcelFileDescriptor.MODE_CREATE)
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor {
        // Only read mode reports the file's length; write modes report UNKNOWN_LENGTH.
        val length = if (mode == "r") File(rows[uri.lastPathSegment!!.toLong()]!!["_data"] as String).length() else AssetFileDescriptor.UNKNOWN_LENGTH
        return AssetFileDescriptor(openFile(uri, mode), 0, length)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // Only the delete-request call is handled; any other method name throws
        // IllegalStateException.
        check(method == "create_delete_request")
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        for (i in 0 until clip.itemCount) {
            val uri = clip.getItemAt(i).uri
            // An item without a numeric id throws IllegalArgumentException, and items before it
            // stay recorded.
            require(uri.authority == MediaStore.AUTHORITY && uri.lastPathSegment?.toLongOrNull() != null) { "All requested items must be referenced by specific ID" }
            deleteRequests.add(uri)
        }
        // The confirmation PendingIntent is returned under "result".
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, Intent("confirm"), PendingIntent.FLAG_IMMUTABLE)) }
    }
}

/** The media scanner: each path it is given is reported back at once, with a uri while the file is there. */
@Implements(MediaScannerConnection::class)
class ScannerShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // The uri given back is a file uri, not a content uri, and it is null when the file is
            // missing.
            paths.forEach { callback?.onScanCompleted(it, if (File(it).exists()) Uri.fromFile(File(it)) else null) }
        }
    }
}

/** What a job reported, one line each: "success RENAME", "failed DELETE", "error DELETE DeleteInfo", "import success". */
class Heard : MediaCallback {
    val events = mutableListOf<String>()
    var list: List<MediaFileInfo> = listOf()
    var intent: PendingIntent? = null
    var paths: List<String> = listOf()
    var doneSize = 0L

    override fun onError(type: ConflictStrategy, e: Exception, intent: PendingIntent?, list: List<MediaFileInfo>?) {
        // Only the exception's simple class name is recorded. The intent is replaced on every
        // error, even with null.
        events += "error $type ${e::class.simpleName}"
        this.intent = intent
    }

    override fun onFailed(type: ConflictStrategy, list: List<MediaFileInfo>) {
        // The failed list is not kept.
        events += "failed $type"
    }

    override fun onSuccess(type: ConflictStrategy, list: List<MediaFileInfo>) {
        events += "success $type"
        // Each success replaces list with a copy, so a later change to the caller's list does not
        // show here.
        this.list = list.toList()
    }

    override fun onProgress(id: Int, doneSize: Long) {
        // Only the latest progress value is kept.
        this.doneSize = doneSize
    }

    override fun onFailure(id: Int, paths: List<String>) {
        // The paths of a failed import are not kept.
        events += "import failed"
    }

    override fun onSuccess(id: Int, paths: List<String>) {
        events += "import success"
        this.paths = paths
    }
}
