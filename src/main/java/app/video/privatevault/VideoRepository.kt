/*
 * Keeps the app's video database in step with the MediaStore video collection and serves videos,
 * folders and playlists from it, mostly as LiveData built on the IO dispatcher. A full scan
 * reconciles every MediaStore video with the stored rows. It inserts new rows, updates changed
 * fields and drops vanished rows that are not private. It then launches restores of videos kept in
 * a private folder and in a recycle bin on external storage, plus a pass that copies private flags
 * across from a separate private-video table. Restores copy files back into the media collection
 * and rescan them through scanVideoUri, with progress kept in DataStore so a finished restore is
 * not repeated. Playlist methods keep each playlist's cached size, count and thumbnail in line
 * with its join rows, and many writes are launched without any completion signal to the caller.
 */
package app.video.privatevault

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.sqlite.db.SimpleSQLiteQuery
import callback.ScanCallback
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.squareup.moshi.Moshi
import model.Playlist
import model.VideoItem as Video
import entity.VideoPlayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import app.media.MediaFileManager
import storage.dataStore
import okio.buffer
import okio.source
import result.TitleExistsResult
import util.DefaultValueAdapter
import util.SingletonHolder
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale

/**
 * One repository per Application, built through the companion's SingletonHolder with this
 * constructor; it holds the database handle and a private thread pool for the whole life of the
 * process.
 */
class VideoRepository(mApplication: Application) {

    /**
     * DataStore keys for the two restore jobs. Each job has a boolean flag that, once true, makes
     * the job return at once, and a string set of source paths already restored, so files are
     * skipped one by one across runs.
     */
    companion object : SingletonHolder<VideoRepository, Application>(::VideoRepository) {
        private const val PRIVATE_RESTORE_COMPLETED = "private_restore_completed"
        private const val PRIVATE_RESTORE_LIST = "private_restore_list"
        private const val RECYCLER_RESTORE_COMPLETED = "recycle_bin_restore_completed"
        private const val RECYCLER_RESTORE_LIST = "recycle_bin_restore_list"
    }

    private val application: Application
    private val database: VideoStoreDatabase = VideoStoreDatabase.getInstance(mApplication)
    /**
     * Five-thread pool used only by loadVideoInfo, so the per-video writes launched during a scan
     * run on their own threads instead of the IO dispatcher.
     */
    private val videoInfoDispatcher = newFixedThreadPoolContext(5, "video info")
    /**
     * Compared by exact string equality in isUnsupportedMimeType, so a MediaStore row whose mime
     * type differs in case or spelling is not filtered out.
     */
    private val unsupportedMimeTypes = arrayOf("video/avi", "video/x-flv", "video/x-ms-wmv")

    init {
        application = mApplication
    }

    /**
     * The private flag is stored as the integers 1 and 0, so the Boolean is mapped before it
     * reaches the DAO, the same way as in the SQL-building methods below.
     */
    suspend fun countVideos(isPrivate: Boolean) =
        database.videoDao().countByPrivate(if (isPrivate) 1 else 0)

    /**
     * Recomputes a playlist's cached stats from its join rows. A row counts only when its video
     * still exists and is not private. Size is the sum of those videos, and the thumbnail is that
     * of the first counted video in DAO order. Example: three rows where one video is missing, one
     * is private and one is 40 MB give videoCount 1 and size 40 MB. A playlist with no counted
     * rows is deleted rather than updated.
     */
    suspend fun updatePlaylistStats(playlist: Playlist) {
        val videoPlayLists = database.videoPlayListDao().getByPlaylistId(playlist.pId)
        val invalidItems = ArrayList<VideoPlayList>()
        var totalSize = 0L
        var thumbnail = ""
        for (videoPlayList in videoPlayLists) {
            val video = database.videoDao().findById(videoPlayList.vId)
            if (video != null) {
                if (!video.isPrivateVideo) {
                    totalSize += video.size
                    if (thumbnail.length == 0) {
                        thumbnail = video.thumbnail
                    }
                } else {
                    invalidItems.add(videoPlayList)
                }
            } else {
                invalidItems.add(videoPlayList)
            }
        }
        // Drops the uncounted rows only from this in-memory list so that the count below excludes
        // them; their rows stay in the join table.
        videoPlayLists.removeAll(invalidItems)
        playlist.size = totalSize
        playlist.videoCount = videoPlayLists.size
        // TextUtils.equals treats two nulls as equal and compares contents otherwise, so an
        // unchanged thumbnail is left as it is.
        if (!TextUtils.equals(playlist.thumbnail, thumbnail)) {
            playlist.thumbnail = thumbnail
        }
        // Callers must expect the playlist to vanish here when all its videos are private or gone,
        // as in removeVideosFromPlaylist and addVideosToPlaylist.
        if (playlist.videoCount == 0) {
            database.playlistDao().delete(playlist)
        } else {
            database.playlistDao().update(playlist)
        }
    }

    suspend fun getTotalVideoCount(): Int {
        return database.videoDao().getCount()
    }

    suspend fun removeVideo(video: Video): Int {
        return database.videoDao().deleteById(video.videoId)
    }

    suspend fun getAllPlaylists() = database.playlistDao().getPlaylists()

    /**
     * Full reconciliation of the database against MediaStore. It emits null when done and the
     * caught exception on failure. When the resolver returns a null cursor, the block returns
     * without emitting, so an observer receives nothing.
     */
    fun scanVideoLibrary(): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            Log.e("video", "scanVideo")
            try {
                // Sorted by title; "_data" gives the file path, which the database uses for folder
                // grouping and the private-folder restore.
                val query: Cursor = application.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        "_id",
                        "_data",
                        "_display_name",
                        "_size",
                        "duration",
                        "width",
                        "height",
                        "mime_type",
                        "datetaken",
                        "date_added",
                        "date_modified"
                    ),
                    null, null,
                    "title"
                ) ?: return@liveData
                val idIndex = query.getColumnIndex("_id")
                val dataIndex = query.getColumnIndex("_data")
                val displayNameIndex = query.getColumnIndex("_display_name")
                val sizeIndex = query.getColumnIndex("_size")
                val durationIndex = query.getColumnIndex("duration")
                val widthIndex = query.getColumnIndex("width")
                val heightIndex = query.getColumnIndex("height")
                val mimeTypeIndex = query.getColumnIndex("mime_type")
                val dateTakenIndex = query.getColumnIndex("datetaken")
                val dateAddedIndex = query.getColumnIndex("date_added")
                val dateModifiedIndex = query.getColumnIndex("date_modified")
                // Every stored video keyed by its MediaStore id. Each id met in the cursor is
                // removed from the map, so after the loop the map holds only rows that no longer
                // have a readable MediaStore entry.
                val allVideos = LinkedHashMap<Long, Video>()
                for (video in database.videoDao().getAll()) {
                    allVideos[video.videoId] = video
                }
                Log.e("video", "getAllVideos:$allVideos")
                if (query.moveToFirst()) {
                    do {
                        val mimeType: String = query.getString(mimeTypeIndex)
                        // Inside do-while, continue jumps to the moveToNext condition, so the row
                        // is skipped and the loop goes on.
                        if (isUnsupportedMimeType(mimeType)) {
                            continue
                        }
                        val id = query.getLong(idIndex)
                        val path = query.getString(dataIndex)
                        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        // This check comes before the map lookup, so a stored video whose content
                        // cannot be opened or whose path is empty stays in allVideos and is
                        // deleted by the pass below unless it is private.
                        if (!canOpenUri(application, uri) || TextUtils.isEmpty(path)) {
                            continue
                        }
                        val displayName: String = query.getString(displayNameIndex)
                        // Title is the display name up to its last dot: "clip.final.mp4" gives
                        // "clip.final", and a name with no dot is kept whole.
                        val title = displayName.substringBeforeLast(".")
                        val dateModified = query.getLong(dateModifiedIndex)
                        var size = query.getLong(sizeIndex)
                        // A zero or negative MediaStore size falls back to the file length, which
                        // java.io reports as 0 for a missing file.
                        if (size <= 0L) {
                            size = File(path).length()
                        }
                        // Stored rows are edited in place, and isNeedUpdate gathers every change
                        // so that only one update is written per video.
                        val video = allVideos[id]
                        if (video != null) {
                            allVideos.remove(id)
                            var isNeedUpdate = false
                            if (!TextUtils.equals(video.path, path)) {
                                video.path = path
                                // The folder fields change only when the new parent differs, so a
                                // rename inside the same folder keeps folderPath and folderName.
                                val parentFile = File(path).parentFile
                                if (parentFile != null) {
                                    if (!TextUtils.equals(parentFile.path, video.folderPath)) {
                                        video.folderPath = parentFile.path
                                        video.folderName = parentFile.name
                                    }
                                }
                                isNeedUpdate = true
                            }
                            if (!TextUtils.equals(video.displayName, displayName)) {
                                video.displayName = displayName
                                isNeedUpdate = true
                            }
                            if (!TextUtils.equals(video.title, title)) {
                                video.title = title
                                isNeedUpdate = true
                            }
                            if (video.dateModified != dateModified) {
                                video.dateModified = dateModified
                                isNeedUpdate = true
                            }
                            if (video.size != size) {
                                video.size = size
                                isNeedUpdate = true
                            }
                            // Long.MIN_VALUE in lastWatchTime marks a never-watched video, the
                            // same marker the watch-history calls pass. Once a video is watched
                            // its recent flag is cleared for good, while unwatched videos are
                            // re-checked on every scan so the flag expires. Example: dateTaken
                            // three days ago gives true, eight days ago gives false, and a future
                            // dateTaken gives false.
                            if (video.lastWatchTime != Long.MIN_VALUE && video.isRecentAdded) {
                                video.isRecentAdded = false
                                isNeedUpdate = true
                            } else if (video.lastWatchTime == Long.MIN_VALUE) {
                                // Recently added means taken within the last seven days
                                val currentTimeMillis = System.currentTimeMillis()
                                val isRecentAdded = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS <= video.dateTaken &&
                                        video.dateTaken <= currentTimeMillis
                                if (isRecentAdded != video.isRecentAdded) {
                                    video.isRecentAdded = isRecentAdded
                                    isNeedUpdate = true
                                }
                            }
                            // Rows with no private flag are set to false, which also lets the
                            // removal pass below delete them later, since it deletes only rows
                            // whose flag is explicitly false.
                            if (video.isPrivateVideo == null) {
                                video.isPrivateVideo = false
                                isNeedUpdate = true
                            }
                            Log.e("video", "isNeedUpdate:$isNeedUpdate")
                            if (isNeedUpdate) {
                                database.videoDao().update(video)
                            }
                            // loadVideoInfo is only queued for videos with a non-zero size.
                            if (size != 0L) {
                                loadVideoInfo(video)
                            }
                        } else {
                            // A path with no parent gives no folder to group by, so the row is not
                            // inserted.
                            val parentFile = File(path).parentFile ?: continue
                            val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                            val duration = query.getLong(durationIndex)
                            val width = query.getInt(widthIndex)
                            val height = query.getInt(heightIndex)
                            var dateTaken = query.getLong(dateTakenIndex)
                            val dateAdded = query.getLong(dateAddedIndex)
                            // MediaStore date_added is in seconds while datetaken is in
                            // milliseconds, so the fallback multiplies by 1000: 1,000 s becomes
                            // 1,000,000 ms.
                            if (dateTaken <= 0L) {
                                dateTaken = dateAdded * 1000
                            }
                            val currentTimeMillis = System.currentTimeMillis()
                            val isRecentAdded = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS <= dateTaken &&
                                    dateTaken <= currentTimeMillis
                            val newVideo = Video(
                                id, uri.toString(), path, displayName, title, extension, size, duration,
                                width, height, mimeType, dateTaken, dateModified, parentFile.name,
                                parentFile.path, isRecentAdded, 0L
                            )
                            Log.e("video", "insert:$newVideo")
                            database.videoDao().insert(newVideo)
                            if (size != 0L) {
                                loadVideoInfo(newVideo)
                            }
                        }
                    } while (query.moveToNext())
                }
                // Videos no longer in the media store are dropped unless they are private
                if (!allVideos.isEmpty()) {
                    for (video in allVideos.values) {
                        // Each leftover row is read again from the database rather than taken from
                        // the map, so a private flag set after getAll ran is respected.
                        val removed = database.videoDao().findById(video.videoId)
                        // Only rows whose private flag is explicitly false are deleted, and the
                        // thumbnail file they point to is deleted with them.
                        if (removed != null && removed.isPrivateVideo != null && !removed.isPrivateVideo) {
                            database.videoDao().delete(removed)
                            if (!TextUtils.isEmpty(removed.thumbnail)) {
                                val file = File(removed.thumbnail)
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                        }
                    }
                }
                query.close()
                // The two restores and the flag sync each launch their own coroutine, so
                // emit(null) can reach the observer before any of them finishes.
                restoreFromStorage()
                restoreRecycleBin()
                scheduleVideoFlagSync()
                emit(null)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * Reconciles just the rows returned for one content URI; the restore paths call it after
     * inserting or copying a file. Unlike the full scan, it reads the title from the "title"
     * column and leaves stored videos missing from this cursor untouched. It also skips the
     * null-to-false private fix and queues loadVideoInfo even for zero-size videos. Failures are
     * only printed, and nothing is reported back.
     */
    fun scanVideoUri(scanUri: Uri, callback: ScanCallback? = null) {
        Log.e("video", "scanVideo2")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val query: Cursor = application.contentResolver.query(
                    scanUri,
                    arrayOf(
                        "_id",
                        "_data",
                        "_display_name",
                        "title",
                        "_size",
                        "duration",
                        "width",
                        "height",
                        "mime_type",
                        "datetaken",
                        "date_added",
                        "date_modified"
                    ),
                    null, null,
                    "title"
                ) ?: return@launch
                val idIndex = query.getColumnIndex("_id")
                val dataIndex = query.getColumnIndex("_data")
                val displayNameIndex = query.getColumnIndex("_display_name")
                val titleIndex = query.getColumnIndex("title")
                val sizeIndex = query.getColumnIndex("_size")
                val durationIndex = query.getColumnIndex("duration")
                val widthIndex = query.getColumnIndex("width")
                val heightIndex = query.getColumnIndex("height")
                val mimeTypeIndex = query.getColumnIndex("mime_type")
                val dateTakenIndex = query.getColumnIndex("datetaken")
                val dateAddedIndex = query.getColumnIndex("date_added")
                val dateModifiedIndex = query.getColumnIndex("date_modified")
                // The stored videos are loaded only when the cursor has at least one row.
                if (query.moveToFirst()) {
                    val allVideos = LinkedHashMap<Long, Video>()
                    for (video in database.videoDao().getAll()) {
                        allVideos[video.videoId] = video
                    }
                    do {
                        val mimeType: String = query.getString(mimeTypeIndex)
                        if (isUnsupportedMimeType(mimeType)) {
                            continue
                        }
                        val id = query.getLong(idIndex)
                        val path = query.getString(dataIndex)
                        // The stored uri is always built from the external video collection and
                        // the row id, whatever URI was scanned, so it matches the uri the full
                        // scan stores for the same id.
                        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        if (!canOpenUri(application, uri) || TextUtils.isEmpty(path)) {
                            continue
                        }
                        val displayName = query.getString(displayNameIndex)
                        val title = query.getString(titleIndex)
                        val dateModified = query.getLong(dateModifiedIndex)
                        var size = query.getLong(sizeIndex)
                        if (size <= 0L) {
                            size = File(path).length()
                        }
                        val video = allVideos[id]
                        // New videos are inserted and queued for loadVideoInfo at once; continue
                        // skips the update path below.
                        if (video == null) {
                            val parentFile = File(path).parentFile ?: continue
                            val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                            val duration = query.getLong(durationIndex)
                            val width = query.getInt(widthIndex)
                            val height = query.getInt(heightIndex)
                            var dateTaken = query.getLong(dateTakenIndex)
                            val dateAdded = query.getLong(dateAddedIndex)
                            if (dateTaken <= 0L) {
                                dateTaken = dateAdded * 1000
                            }
                            val currentTimeMillis = System.currentTimeMillis()
                            val isRecentAdded = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS <= dateTaken &&
                                    dateTaken <= currentTimeMillis
                            val newVideo = Video(
                                id, uri.toString(), path, displayName, title, extension, size, duration,
                                width, height, mimeType, dateTaken, dateModified, parentFile.name,
                                parentFile.path, isRecentAdded, 0L
                            )
                            Log.e("video", "insert2:$newVideo")
                            database.videoDao().insert(newVideo)
                            loadVideoInfo(newVideo)
                            continue
                        }
                        // Same field-by-field comparison as in scanVideoLibrary, so a video
                        // updated through either path ends in the same state.
                        var isNeedUpdate = false
                        if (!TextUtils.equals(video.path, path)) {
                            video.path = path
                            val parentFile = File(path).parentFile
                            if (parentFile != null) {
                                if (!TextUtils.equals(parentFile.path, video.folderPath)) {
                                    video.folderPath = parentFile.path
                                    video.folderName = parentFile.name
                                }
                            }
                            isNeedUpdate = true
                        }
                        if (!TextUtils.equals(video.displayName, displayName)) {
                            video.displayName = displayName
                            isNeedUpdate = true
                        }
                        if (!TextUtils.equals(video.title, title)) {
                            video.title = title
                            isNeedUpdate = true
                        }
                        if (video.size != size) {
                            video.size = size
                            isNeedUpdate = true
                        }
                        if (video.dateModified != dateModified) {
                            video.dateModified = dateModified
                            isNeedUpdate = true
                        }
                        if (video.lastWatchTime != Long.MIN_VALUE && video.isRecentAdded) {
                            video.isRecentAdded = false
                            isNeedUpdate = true
                        } else if (video.lastWatchTime == Long.MIN_VALUE) {
                            val currentTimeMillis = System.currentTimeMillis()
                            val isRecentAdded = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS <= video.dateTaken &&
                                    video.dateTaken <= currentTimeMillis
                            if (isRecentAdded != video.isRecentAdded) {
                                video.isRecentAdded = isRecentAdded
                                isNeedUpdate = true
                            }
                        }
                        Log.e("video", "isNeedUpdate2:$isNeedUpdate")
                        if (isNeedUpdate) {
                            database.videoDao().update(video)
                        }
                        loadVideoInfo(video)
                    } while (query.moveToNext())
                }
                query.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Live list of a playlist's visible videos in the order they were added, using the join row's
     * updateTime. The where clause on playlist.pId turns both left joins into inner matches.
     * Private videos are excluded even when a join row exists for them.
     */
    fun getPlaylistVideosFlow(playlistId: Long): LiveData<List<Video>> {
        val query = SimpleSQLiteQuery(
            "select video.video_id,video.title,video.uri,video.path,video.display_name," +
                    "video.extension,video.size,video.duration,video.mime_type,video.date_taken," +
                    "video.date_modified,video.thumbnail,video.is_private_video," +
                    "video.last_watch_time,video.last_playback_time,video.height,video.width," +
                    "video.folder_path from video left join videoPlayList on " +
                    "video.video_id=videoPlayList.vId left join playlist on " +
                    "videoPlayList.pId=playlist.pId where playlist.pId = $playlistId and " +
                    "video.is_private_video = 0 order by videoPlayList.updateTime asc"
        )
        return database.videoPlayListDao().queryVideosLive(query)
    }

    /**
     * Linear scan over the three entries; returns true on the first exact match.
     */
    private fun isUnsupportedMimeType(mimeType: String): Boolean {
        for (i in 0 until unsupportedMimeTypes.size) {
            if (TextUtils.equals(mimeType, unsupportedMimeTypes[i])) {
                return true
            }
        }
        return false
    }

    /**
     * Adds only the videos that have no join row for this playlist yet, each stamped with the
     * current time as its order key. It then recomputes the playlist's stats and emits how many
     * rows were inserted. Example: five videos, two already present, emits 3. The stats pass may
     * delete the playlist if none of its videos are visible.
     */
    fun addVideosToPlaylist(videoLists: List<Video>, playList: Playlist): LiveData<Int> {
        return liveData(Dispatchers.IO) {
            var addedCount = 0
            for (video in videoLists) {
                if (database.videoPlayListDao().getByPlaylistAndVideo(playList.pId, video.videoId).isEmpty()) {
                    database.videoPlayListDao().insert(
                        VideoPlayList(video.videoId, playList.pId, System.currentTimeMillis())
                    )
                    addedCount++
                }
            }
            updatePlaylistStats(playList)
            emit(addedCount)
        }
    }

    /**
     * Uses a thirty-calendar-day window on date_added, unlike the seven-day window behind the
     * recent flag set during scans.
     */
    suspend fun countRecentVideos() = database.videoDao().countAddedSince(getThirtyDaysAgoMillis())

    suspend fun getVideoCount(playlistId: Int) = database.videoDao().countByPlaylist(playlistId)

    /**
     * Looks for Movies/VPrivate/<package name> on external storage. On Android 10 and later this
     * happens only while the app has legacy external storage access. With a non-empty .config map
     * the folder is restored entry by entry; otherwise every file in it is restored under the
     * private restore keys.
     */
    private fun restoreFromStorage() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val externalStorageDirectory =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                val privateDir = File(externalStorageDirectory, "VPrivate")
                val packageDir = File(privateDir, application.packageName)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy() && privateDir.exists() && packageDir.exists()) {
                        val config = readConfig(packageDir)
                        if (config == null || config.isEmpty()) {
                            restoreVideoFiles(packageDir, false)
                        } else {
                            restoreVideosFromConfig(packageDir, config)
                        }
                    }
                } else if (privateDir.exists() && packageDir.exists()) {
                    val config = readConfig(packageDir)
                    if (config == null || config.isEmpty()) {
                        restoreVideoFiles(packageDir, false)
                    } else {
                        restoreVideosFromConfig(packageDir, config)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs syncPrivateVideoFlags from inside database.runInTransaction.
     */
    private fun scheduleVideoFlagSync() {
        database.runInTransaction(Runnable { syncPrivateVideoFlags() })
    }

    /**
     * For each record in the private-video table: if the video table has no row with its id, a
     * Video built from the record is inserted and the record is deleted. Otherwise the record's
     * private flag, with null read as false, is copied onto the video row.
     */
    private fun syncPrivateVideoFlags() {
        GlobalScope.launch(Dispatchers.IO) {
            val privateVideos = database.privateVideoDao().getAll()
            val videoMap = LinkedHashMap<Long, Video>()
            for (video in database.videoDao().getAll()) {
                videoMap[video.videoId] = video
            }
            for (privateVideo in privateVideos) {
                privateVideo.isRestored = true
                val video = videoMap[privateVideo.videoId]
                if (video == null) {
                    database.videoDao().insert(Video(privateVideo))
                    database.privateVideoDao().deleteById(privateVideo.videoId)
                    continue
                }
                video.isPrivateVideo = privateVideo.isPrivateVideo != null && privateVideo.isPrivateVideo
                database.videoDao().update(video)
            }
        }
    }

    /**
     * The recycle bin is a folder under ".<package name>/.nomedia" at the external storage root.
     * Its files are restored under their own names and with the recycle-bin keys, and on Android
     * 10 and later only with legacy external storage access.
     */
    private fun restoreRecycleBin() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val recycleDir = File(
                    Environment.getExternalStorageDirectory(),
                    ".${application.packageName}/.nomedia/video/recycleBin"
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        restoreVideoFiles(recycleDir, true)
                    }
                } else {
                    restoreVideoFiles(recycleDir, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Restores the private folder using the .config map, whose keys are the destination paths and
     * whose values point to the stored copies. It skips everything once the completed flag is set,
     * and skips each value already in the saved restore list. On Android 10 and later, each file
     * is inserted into the Movies collection and scanned. On older versions it is copied back to
     * its key path and handed to the media scanner, whose callback records it.
     */
    private suspend fun restoreVideosFromConfig(
        configDir: File,
        config: Map<String, String>
    ) {
        try {
            val restoreCompleted = application.dataStore.data
                .map { it[booleanPreferencesKey(PRIVATE_RESTORE_COMPLETED)] ?: false }
                .first()
            if (restoreCompleted) {
                return
            }
            val restoredPaths = application.dataStore.data
                .map { it[stringSetPreferencesKey(PRIVATE_RESTORE_LIST)] ?: emptySet() }
                .first()
            // Mutable copy of the saved list. The scanner callbacks add to this same set later and
            // save it, so later runs see their additions.
            val restorePathSet = HashSet<String>(restoredPaths)
            for (entry in config.entries) {
                if (restorePathSet.contains(entry.value)) {
                    continue
                }
                val entryFile: File
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only the part after the last encoded slash names the file inside the config folder
                    var filename = entry.value.substringAfterLast("%2F", "")
                    if (TextUtils.isEmpty(filename)) {
                        entryFile = File(entry.value)
                    } else {
                        // If decoding fails, the still-encoded name is used to look up the file.
                        try {
                            filename = URLDecoder.decode(filename, "UTF-8")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        entryFile = File(configDir, filename)
                    }
                } else {
                    entryFile = File(entry.value)
                }
                // Canonical containment rejects values that resolve outside the config folder, for
                // example through "..", as well as files that no longer exist.
                if (!isInsideDir(configDir, entryFile) || !entryFile.exists()) {
                    continue
                }
                val entryKey = File(entry.key)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        val cv = ContentValues()
                        cv.put("_display_name", entryKey.name)
                        val contentResolver = application.contentResolver
                        val path = entryFile.path
                        val externalDir = Environment.DIRECTORY_MOVIES
                        // insertVideo receives the stored file's path, the Movies directory and
                        // the display name taken from the key; a non-null result is treated as the
                        // new item's uri, then recorded and scanned.
                        val copy = MediaFileManager.insertVideo(contentResolver, path, externalDir, cv)
                        if (copy != null) {
                            restorePathSet.add(entry.value)
                            application.dataStore.edit {
                                it[stringSetPreferencesKey(PRIVATE_RESTORE_LIST)] = restorePathSet
                            }
                            scanVideoUri(copy)
                        }
                    }
                    // On Android 10 and later the copy branch below is never reached, even when
                    // legacy access is off and nothing was inserted.
                    continue
                }
                // On older versions the destination taken from the key must resolve inside the
                // external storage root before anything is written there.
                if (!isInsideDir(Environment.getExternalStorageDirectory(), entryKey)) {
                    continue
                }
                // copyStreams returning true counts as a successful copy. The path is recorded
                // only when the scanner callback fires, not here.
                if (MediaFileManager.copyStreams(BufferedInputStream(FileInputStream(entryFile)), BufferedOutputStream(FileOutputStream(entryKey)))) {
                    MediaScannerConnection.scanFile(
                        application,
                        arrayOf(entryKey.path),
                        arrayOf("video/*")
                    ) { path, uri ->
                        onVideoScanned(restorePathSet, entry, path, uri)
                    }
                }
            }
            // The completed flag is written only when the set holds exactly the config's values.
            // Paths that scanner callbacks add after this point are not counted in this run, but
            // later runs read them from the saved list.
            if (restorePathSet.size != config.values.size) {
                return
            }
            var allRestored = true
            for (value in config.values) {
                if (!restorePathSet.contains(value)) {
                    allRestored = false
                    return
                }
            }
            application.dataStore.edit {
                it[booleanPreferencesKey(PRIVATE_RESTORE_COMPLETED)] = allRestored
            }
            // java.io File.delete removes a directory only when it is empty, so a folder that
            // still holds files is left in place.
            configDir.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. Appending the
     * separator keeps "/a/bc" from counting as inside "/a/b", and the folder itself counts as
     * inside. Any I/O error gives false.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            val filePath = file.canonicalPath
            filePath == basePath || filePath.startsWith(basePath + File.separator)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Media scanner callback for a restored config entry. It records the entry's value, saves the
     * whole set under the private list key, and then scans the returned uri. When the scanner
     * gives no uri, the reported path is passed to Uri.parse and scanned instead.
     */
    private fun onVideoScanned(
        restoreSet: HashSet<String>,
        entry: Map.Entry<String, String>,
        path: String?,
        uri: Uri?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            restoreSet.add(entry.value)
            application.dataStore.edit {
                it[stringSetPreferencesKey(PRIVATE_RESTORE_LIST)] = restoreSet
            }
            if (uri == null) {
                if (!TextUtils.isEmpty(path)) {
                    scanVideoUri(Uri.parse(path))
                }
            } else {
                scanVideoUri(uri)
            }
        }
    }

    /**
     * Live query straight from the playlist DAO; the cached stats are not recomputed here.
     */
    fun getAllPlaylistsLive(): LiveData<List<Playlist>> {
        return database.playlistDao().getAll()
    }

    /**
     * Runs the same recomputation as updatePlaylistStats over every playlist, deleting those left
     * with no visible videos. It then emits Unit once, as a signal that the pass is complete.
     */
    fun getPlaylistsWithStats(): LiveData<Unit> {
        return liveData(Dispatchers.IO) {
            for (playlist in database.playlistDao().getPlaylists()) {
                val videoPlayLists = database.videoPlayListDao().getByPlaylistId(playlist.pId)
                val invalidItems = ArrayList<VideoPlayList>()
                var totalSize = 0L
                var thumbnail = ""
                for (videoPlayList in videoPlayLists) {
                    val video = database.videoDao().findById(videoPlayList.vId)
                    if (video != null) {
                        if (!video.isPrivateVideo) {
                            totalSize += video.size
                            if (thumbnail.length == 0) {
                                thumbnail = video.thumbnail
                            }
                        } else {
                            invalidItems.add(videoPlayList)
                        }
                    } else {
                        invalidItems.add(videoPlayList)
                    }
                }
                videoPlayLists.removeAll(invalidItems)
                playlist.size = totalSize
                playlist.videoCount = videoPlayLists.size
                if (!TextUtils.equals(playlist.thumbnail, thumbnail)) {
                    playlist.thumbnail = thumbnail
                }
                if (playlist.videoCount == 0) {
                    database.playlistDao().delete(playlist)
                } else {
                    database.playlistDao().update(playlist)
                }
            }
            emit(Unit)
        }
    }

    /**
     * Deletes database rows only; the video files and thumbnails stay. The caller is not told when
     * the launched work ends.
     */
    fun deleteVideosFromDb(videoList: List<Video>) {
        if (videoList.isEmpty()) {
            return
        }
        MainScope().launch(Dispatchers.IO) {
            for (video in videoList) {
                database.videoDao().delete(video)
            }
        }
    }

    /**
     * Deletes each playlist's join rows and then the playlists in one database transaction, inside
     * a launched coroutine, so the call returns before any of it runs.
     */
    fun deletePlaylists(playLists: List<Playlist>) {
        MainScope().launch(Dispatchers.IO) {
            database.runInTransaction(Runnable {
                for (playlist in playLists) {
                    val videoPlayLists = database.videoPlayListDao().getByPlaylistId(playlist.pId)
                    database.videoPlayListDao().deleteAll(videoPlayLists)
                }
                database.playlistDao().deleteAll(playLists)
            })
        }
    }

    /**
     * Videos taken in the last thirty days with the given private flag. The order argument is
     * placed into the SQL as written, so it must be a valid column name of the video table.
     */
    fun getRecentVideos(
        folderPath: String,
        order: String,
        ascending: Boolean,
        isPrivate: Boolean
    ): LiveData<List<Video>> {
        return database.videoDao().queryVideos(
            SimpleSQLiteQuery(
                "SELECT * FROM video WHERE date_taken >= ${getThirtyDaysAgoMillis()} " +
                "and is_private_video = ${if (isPrivate) 1 else 0} ORDER BY $order ${if (ascending) "ASC" else "DESC"}"
            )
        )
    }

    /**
     * Emits the size of the input list after deleting each row, not a count returned by the DAO.
     */
    fun deleteVideos(videoList: List<Video>): LiveData<Int> {
        return liveData(Dispatchers.IO) {
            for (video in videoList) {
                database.videoDao().delete(video)
            }
            emit(videoList.size)
        }
    }

    /**
     * Emits how many stored videos matched the folder paths and were deleted; files on disk are
     * not touched.
     */
    fun deleteFolders(folderPathList: List<String>): LiveData<Int> {
        return liveData(Dispatchers.IO) {
            val videos = database.videoDao().getByFolderPaths(folderPathList)
            for (video in videos) {
                database.videoDao().delete(video)
            }
            emit(videos.size)
        }
    }

    /**
     * Rewrites only the stored paths. Each video keeps its file name under the new folder, so
     * "/a/x.mp4" moved to "/b" becomes "/b/x.mp4" with folderName "b". No file is moved here.
     */
    fun moveVideosToFolder(videos: List<Video>, path: String): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            val parentFile = File(path)
            for (video in videos) {
                video.path = File(parentFile, File(video.path).name).path
                video.folderPath = parentFile.path
                video.folderName = parentFile.name
                database.videoDao().update(video)
            }
            emit(true)
        }
    }

    /**
     * Marks every video in the given folders as private, which removes them from the non-private
     * folder and video queries.
     */
    fun hideFolders(folderPathList: List<String>): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            for (video in database.videoDao().getByFolderPaths(folderPathList)) {
                video.isPrivateVideo = true
                database.videoDao().update(video)
            }
            emit(true)
        }
    }

    /**
     * One-shot form of getPlaylistVideosFlow with the same filter and order, but its column list
     * has no height, width or folder_path.
     */
    suspend fun getVideosInPlaylist(playlistId: Long): List<Video> {
        val query = SimpleSQLiteQuery(
            "select video.video_id,video.title,video.uri,video.path,video.display_name," +
            "video.extension,video.size,video.duration,video.mime_type,video.date_taken," +
            "video.date_modified,video.thumbnail,video.is_private_video," +
            "video.last_watch_time,video.last_playback_time from video left join " +
            "videoPlayList on video.video_id=videoPlayList.vId left join playlist on " +
            "videoPlayList.pId=playlist.pId where playlist.pId = $playlistId and " +
            "video.is_private_video = 0 order by videoPlayList.updateTime asc"
        )
        return database.videoPlayListDao().queryVideos(query)
    }

    /**
     * Does nothing for a null uri. Otherwise the video is marked private through hideVideos and
     * the uri is rescanned. Each of those launches its own coroutine, so neither waits for the
     * other.
     */
    fun removeVideoFromLibrary(video: Video, uri: Uri?) {
        if (uri != null) {
            try {
                val videoList: MutableList<Video> = mutableListOf(video)
                hideVideos(videoList)
                scanVideoUri(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the .config JSON object from the folder and returns null when the file is absent. The
     * Moshi adapter is built with DefaultValueAdapter's factory for Map and an empty HashMap as
     * its default. The result is cast to a String-to-String map without checking its entries.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readConfig(configDir: File): Map<String, String>? {
        val configFile = File(configDir, ".config")
        if (!configFile.exists()) {
            return null
        }
        return Moshi.Builder()
            .add(DefaultValueAdapter.newFactory(Map::class.java, HashMap<Any, Any>()))
            .build()
            .adapter(Map::class.java)
            .let { adapter -> FileInputStream(configFile).source().buffer().use { adapter.fromJson(it) } } as Map<String, String>?
    }

    /**
     * Looks the video up by the uri string, the same form the scans store with uri.toString().
     */
    fun getVideoByUri(uri: Uri): LiveData<Video?> {
        return liveData(Dispatchers.IO) {
            emit(database.videoDao().getByUri(uri.toString()))
        }
    }

    fun getVideoById(videoId: Long): LiveData<Video?> {
        return liveData(Dispatchers.IO) {
            emit(database.videoDao().findById(videoId))
        }
    }

    /**
     * Restores every regular file directly inside the folder, using the recycle-bin keys or the
     * private keys. For the private folder, each file's original path is recovered from its own
     * path; recycle-bin files are restored under their own names. On Android 10 and later files
     * are inserted into the Movies collection only with legacy access, while older versions copy
     * them and wait for the media scanner callback.
     */
    private suspend fun restoreVideoFiles(configDir: File, isRecycleBin: Boolean) {
        if (!configDir.exists()) {
            return
        }
        var completedKey = PRIVATE_RESTORE_COMPLETED
        var listKey = PRIVATE_RESTORE_LIST
        if (isRecycleBin) {
            completedKey = RECYCLER_RESTORE_COMPLETED
            listKey = RECYCLER_RESTORE_LIST
        }
        if (application.dataStore.data.map { it[booleanPreferencesKey(completedKey)] ?: false }.first()) {
            return
        }
        // Only regular files are listed, so subfolders are neither restored nor counted toward
        // completion.
        val files = configDir.listFiles(FileFilter { it.isFile })
        if (files == null || files.isEmpty()) {
            return
        }
        val restorePathSet = HashSet<String>(
            application.dataStore.data.map { it[stringSetPreferencesKey(listKey)] ?: emptySet() }.first()
        )
        for (file in files) {
            if (file.exists() && !restorePathSet.contains(file.path)) {
                var targetFile = file
                if (!isRecycleBin) {
                    // The original path is the part before the last underscore
                    val realName = file.path.substringBeforeLast("_", "")
                    // A path with no underscore gives "" and is skipped. Example: "/d/movie_12"
                    // restores to "/d/movie".
                    if (TextUtils.isEmpty(realName)) {
                        continue
                    }
                    targetFile = File(realName)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (Environment.isExternalStorageLegacy()) {
                        val cv = ContentValues()
                        // The inserted item takes the target's name, which for the recycle bin is
                        // the stored file's own name.
                        cv.put("_display_name", targetFile.name)
                        val contentResolver = application.contentResolver
                        val path = file.path
                        val externalDir = Environment.DIRECTORY_MOVIES
                        val copy = MediaFileManager.insertVideo(contentResolver, path, externalDir, cv)
                        if (copy != null) {
                            restorePathSet.add(file.path)
                            application.dataStore.edit {
                                it[stringSetPreferencesKey(listKey)] = restorePathSet
                            }
                            scanVideoUri(copy)
                        }
                    }
                } else if (MediaFileManager.copyStreams(BufferedInputStream(FileInputStream(file)), BufferedOutputStream(FileOutputStream(targetFile)))) {
                    // The scan callback, not this branch, records the source path, so the copy
                    // counts as restored only after the scanner reports back.
                    MediaScannerConnection.scanFile(
                        application,
                        arrayOf(targetFile.path),
                        arrayOf("video/*")
                    ) { path, uri ->
                        onRestoredFileScanned(restorePathSet, listKey, file, path, uri)
                    }
                }
            }
        }
        // Completion needs every listed file in the set. The size check first avoids the loop when
        // the counts differ.
        if (restorePathSet.size == files.size) {
            var allRestored = true
            for (file in files) {
                if (!restorePathSet.contains(file.path)) {
                    allRestored = false
                }
            }
            application.dataStore.edit {
                it[booleanPreferencesKey(completedKey)] = allRestored
            }
            configDir.delete()
        }
    }

    /**
     * Scanner callback for restoreVideoFiles. It records the source file path under the given list
     * key and then rescans, falling back to the reported path parsed as a Uri when no uri is
     * given.
     */
    private fun onRestoredFileScanned(restoreSet: HashSet<String>, listKey: String, file: File, path: String?, uri: Uri?) {
        CoroutineScope(Dispatchers.IO).launch {
            restoreSet.add(file.path)
            application.dataStore.edit {
                it[stringSetPreferencesKey(listKey)] = restoreSet
            }
            if (uri == null) {
                if (!TextUtils.isEmpty(path)) {
                    scanVideoUri(Uri.parse(path))
                }
            } else {
                scanVideoUri(uri)
            }
        }
    }

    suspend fun getPlaylistByName(playListName: String) = database.playlistDao().getByName(playListName)

    /**
     * Same path rewrite as moveVideosToFolder, but launched without a result; an empty list
     * returns at once.
     */
    fun moveVideos(videoList: List<Video>, path: String) {
        if (videoList.isEmpty()) {
            return
        }
        MainScope().launch(Dispatchers.IO) {
            val parentFile = File(path)
            for (video in videoList) {
                video.path = File(parentFile, File(video.path).name).path
                video.folderPath = parentFile.path
                video.folderName = parentFile.name
                database.videoDao().update(video)
            }
        }
    }

    /**
     * Adds the videos that are not yet in the playlist and increments the cached stats instead of
     * recomputing them. Example: a playlist of 4 videos and 100 MB, given one existing video and
     * two new ones of 10 and 20 MB, becomes 6 videos and 130 MB. It emits the playlist title and
     * the number added.
     */
    fun addVideosToPlaylistById(playlistId: Long, videoList: List<Video>): LiveData<Pair<String, Int>> {
        return liveData(Dispatchers.IO) {
            var thumbnail = ""
            var totalSize = 0L
            var addedCount = 0
            val playlist = database.playlistDao().getById(playlistId)
            for (video in videoList) {
                // The candidate thumbnail is the first listed video's, whether or not that video
                // was added, and it is used only when the playlist has no thumbnail.
                if (thumbnail.length == 0) {
                    thumbnail = video.thumbnail
                }
                if (database.videoPlayListDao().getByPlaylistAndVideo(playlist.pId, video.videoId).size == 0) {
                    totalSize += video.size
                    addedCount++
                    val currentTimeMillis = System.currentTimeMillis()
                    database.videoPlayListDao().insert(
                        VideoPlayList(video.videoId, playlist.pId, currentTimeMillis)
                    )
                }
            }
            val playlistThumbnail = playlist.thumbnail
            playlist.thumbnail = playlistThumbnail ?: thumbnail
            playlist.videoCount = playlist.videoCount + addedCount
            playlist.size = playlist.size + totalSize
            database.playlistDao().update(playlist)
            emit(Pair(playlist.title, addedCount))
        }
    }

    /**
     * Creates the playlist if no playlist has this title, then adds the new videos inside one
     * transaction. Counts and size build on the stored values. An existing non-null thumbnail is
     * kept, and otherwise the first listed video's thumbnail is used.
     */
    fun addVideosToPlaylistByTitle(title: String, videoList: List<Video>) {
        MainScope().launch(Dispatchers.IO) {
            database.runInTransaction(Runnable {
                var thumbnail = ""
                var totalSize = 0L
                var videoCount = 0
                val currentTimeMillis = System.currentTimeMillis()
                val newPlaylist = Playlist(title, currentTimeMillis)
                var playlist = database.playlistDao().getByName(title)
                if (playlist == null) {
                    database.playlistDao().insert(newPlaylist)
                    // The playlist is read back by title after the insert, so the stored row and
                    // its pId are used. If it is still missing, the transaction block ends without
                    // changes.
                    playlist = database.playlistDao().getByName(title) ?: return@Runnable
                }
                totalSize += playlist.size
                videoCount += playlist.videoCount
                val playlistThumbnail = playlist.thumbnail
                if (playlistThumbnail != null) {
                    thumbnail = playlistThumbnail
                }
                for (video in videoList) {
                    if (thumbnail.length == 0) {
                        thumbnail = video.thumbnail
                    }
                    if (database.videoPlayListDao().getByPlaylistAndVideo(playlist.pId, video.videoId).size == 0) {
                        totalSize = video.size + totalSize
                        videoCount++
                        database.videoPlayListDao().insert(
                            VideoPlayList(video.videoId, playlist.pId, System.currentTimeMillis())
                        )
                    }
                }
                playlist.videoCount = videoCount
                playlist.size = totalSize
                playlist.thumbnail = thumbnail
                database.playlistDao().update(playlist)
            })
        }
    }

    /**
     * Deletes the playlist row first and then its join rows, and emits null on success or the
     * caught exception.
     */
    fun deletePlaylist(playList: Playlist): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            try {
                database.playlistDao().delete(playList)
                val videoPlayLists = database.videoPlayListDao().getByPlaylistId(playList.pId)
                database.videoPlayListDao().deleteAll(videoPlayLists)
                emit(null)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * Writes the given video row again on the dedicated pool. Both scan paths call it after their
     * own insert or update, and nothing waits for it.
     */
    private fun loadVideoInfo(video: Video) {
        GlobalScope.launch(videoInfoDispatcher) {
            database.videoDao().update(video)
        }
    }

    /**
     * The folder path is quoted with DatabaseUtils.sqlEscapeString, so quotes in folder names keep
     * the literal intact. The order column and direction are inserted as text.
     */
    fun getFolderVideos(
        folderPath: String,
        order: String,
        ascending: Boolean,
        isPrivate: Boolean
    ): LiveData<List<Video>> {
        return database.videoDao().queryVideos(
            SimpleSQLiteQuery(
                "SELECT * FROM video WHERE folder_path = ${DatabaseUtils.sqlEscapeString(folderPath)} and " +
                "is_private_video = ${if (isPrivate) 1 else 0} ORDER BY $order ${if (ascending) "ASC" else "DESC"}"
            )
        )
    }

    /**
     * Changes only the stored title; the display name, path and file on disk stay as they are.
     */
    fun renameVideo(video: Video, title: String): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            video.title = title
            database.videoDao().update(video)
            emit(true)
        }
    }

    /**
     * Marks each video private in a launched coroutine; an empty list returns without launching.
     */
    fun hideVideos(videoList: List<Video>) {
        if (videoList.isEmpty()) {
            return
        }
        MainScope().launch(Dispatchers.IO) {
            for (video in videoList) {
                video.isPrivateVideo = true
                database.videoDao().update(video)
            }
        }
    }

    /**
     * Any playlist already holding the title, including this one, yields TitleExistsResult and no
     * change. Otherwise the title is updated and null is emitted.
     */
    fun updatePlaylistTitle(playlistId: Long, title: String): LiveData<Any?> {
        return liveData(Dispatchers.IO) {
            try {
                if (database.playlistDao().getByName(title) != null) {
                    emit(TitleExistsResult())
                } else {
                    database.playlistDao().updateTitle(playlistId, title)
                    emit(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * All videos with the given private flag in the chosen order. If building the query throws, an
     * empty MutableLiveData is returned, which never emits.
     */
    fun getVideos(order: String, ascending: Boolean, isPrivate: Boolean): LiveData<List<Video>> {
        val direction = if (ascending) "ASC" else "DESC"
        val isPrivateValue = if (isPrivate) 1 else 0
        return try {
            database.videoDao().queryVideos(SimpleSQLiteQuery("SELECT * FROM video WHERE is_private_video = $isPrivateValue ORDER BY $order $direction"))
        } catch (e: Exception) {
            e.printStackTrace()
            MutableLiveData()
        }
    }

    /**
     * The inner select filters by private flag and sorts, and the outer query makes one row per
     * folder_path. video_count counts its videos, video_recent_added_count sums the 0/1 recent
     * flag, and folder_size sums sizes. Example: three videos of 5, 10 and 15 with one recent give
     * 3, 1 and 30. folder_name, thumbnail and date_modified are bare columns, which SQLite takes
     * from one row of the group.
     */
    fun getFolders(folderOrder: String, ascending: Boolean, videoOrder: String, videoAscending: Boolean, isPrivate: Boolean) =
        database.videoDao().queryFolders(
            SimpleSQLiteQuery(
                "SELECT folder_path, folder_name, thumbnail, date_modified, COUNT(*) AS video_count, SUM(recent_added) AS video_recent_added_count, SUM(size) AS folder_size FROM (SELECT * FROM video WHERE is_private_video = ${if (isPrivate) 1 else 0} ORDER BY $videoOrder ${if (!videoAscending) "ASC" else "DESC"}) GROUP BY folder_path ORDER BY $folderOrder ${if (ascending) "ASC" else "DESC"}"
            )
        )

    /**
     * Passes the new title, display name and path to the DAO in a launched coroutine, with no
     * result for the caller.
     */
    fun updateVideoRecord(id: Long, title: String, displayName: String, path: String) {
        MainScope().launch(Dispatchers.IO) {
            database.videoDao().updateVideoInfo(id, title, displayName, path)
        }
    }

    /**
     * Opens and closes an input stream to test that the content is readable. A null stream or any
     * exception gives false. The scans call this once per cursor row.
     */
    fun canOpenUri(context: Context, uri: Uri): Boolean {
        return try {
            val stream = context.contentResolver.openInputStream(uri)
            if (stream != null) {
                stream.close()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Emits the stored videos whose folder path is in the list, read on the IO dispatcher.
     */
    fun getVideosByFolderPaths(folderPathList: List<String>): LiveData<List<Video>> {
        return liveData(Dispatchers.IO) {
            emit(withContext(Dispatchers.IO) {
                database.videoDao().getByFolderPaths(folderPathList)
            })
        }
    }

    fun getPlaylistsByTitle(title: String): LiveData<Playlist?> {
        return liveData(Dispatchers.IO) {
            emit(database.playlistDao().getByName(title))
        }
    }

    /**
     * Matches titles containing the query anywhere. The wrapped pattern is escaped as a SQL string
     * literal, but % and _ typed in the query still act as LIKE wildcards. SQLite LIKE ignores
     * ASCII case by default, so "cat" matches "Concatenate".
     */
    fun searchVideos(query: String, order: String, ascending: Boolean, isPrivate: Boolean): LiveData<List<Video>> {
        val direction = if (ascending) "ASC" else "DESC"
        val isPrivateValue = if (isPrivate) 1 else 0
        return try {
            database.videoDao().queryVideos(
                SimpleSQLiteQuery(
                    "SELECT * FROM video WHERE title LIKE ${DatabaseUtils.sqlEscapeString("%$query%")} and " +
                    "is_private_video = $isPrivateValue ORDER BY $order $direction"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            MutableLiveData()
        }
    }

    /** The watch history, newest first: videos watched at least once and not private. */
    fun getWatchHistory(limit: Int): List<Video> = database.videoDao().getWatched(Long.MIN_VALUE, limit)

    /**
     * Passes Long.MIN_VALUE, the same never-watched marker the scans compare lastWatchTime
     * against.
     */
    fun clearWatchHistory() = database.videoDao().clearWatched(Long.MIN_VALUE)

    /**
     * Writes the whole video row back as it stands, on the caller's own context.
     */
    fun saveVideo(video: Video) = database.videoDao().update(video)

    /** One video picked at random among the private or the other videos, or null when there is none. */
    fun getRandomVideo(isPrivate: Boolean): Video? = database.videoDao().getRandom(if (isPrivate) 1 else 0)

    /**
     * Passes the never-watched marker and the 0/1 private flag, so the DAO can pick the latest
     * watched video within that group.
     */
    fun fetchLastPlayedVideo(isPrivate: Boolean): Video? =
        database.videoDao().getLastWatched(Long.MIN_VALUE, if (isPrivate) 1 else 0)

    /**
     * Emits TitleExistsResult when the title is taken. Otherwise it inserts a playlist stamped
     * with the current time and emits null.
     */
    fun addPlaylist(title: String): LiveData<Any?> {
        return liveData(Dispatchers.IO) {
            if (database.playlistDao().getByName(title) != null) {
                emit(TitleExistsResult())
            } else {
                database.playlistDao().insert(Playlist(title, System.currentTimeMillis()))
                emit(null)
            }
        }
    }

    /**
     * Deletes the join rows for each listed video, then recomputes the stats, which deletes the
     * playlist if nothing visible is left.
     */
    fun removeVideosFromPlaylist(videoList: List<Video>, playlist: Playlist): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            for (video in videoList) {
                database.videoPlayListDao().deleteAll(
                    database.videoPlayListDao().getByPlaylistAndVideo(playlist.pId, video.videoId)
                )
            }
            updatePlaylistStats(playlist)
            emit(true)
        }
    }

    /** The vault's move: each video now lives at the private path and is marked private. */
    fun encryptVideos(videoList: List<Video>, path: String): LiveData<Boolean> {
        // The same path string is stored on every video in the list, and only the database row
        // changes here.
        return liveData(Dispatchers.IO) {
            for (video in videoList) {
                video.path = path
                video.isPrivateVideo = true
                database.videoDao().update(video)
            }
            emit(true)
        }
    }

    /**
     * Calendar counts thirty calendar days back in the default time zone, rolling into earlier
     * months as needed. Across a daylight-saving change this can differ from 30 × 24 hours by an
     * hour.
     */
    private fun getThirtyDaysAgoMillis(): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, -30)
        return cal.timeInMillis
    }

}
