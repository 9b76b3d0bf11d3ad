/*
 * Room queries over the video table, keyed by video_id. Watch history rests on the sentinel passed
 * as never: clearWatched writes it to every row, and the watched reads skip rows still holding it,
 * so all three must get the same value. The raw queries run SQL built by the caller.
 */
package com.fenvaro.videostore.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import app.video.FolderItem;
import model.VideoItem;

@Dao
public interface VideoDao {
    /**
     * An insert whose key matches an existing row replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoItem video);

    @Update
    void update(VideoItem video);

    @Delete
    void delete(VideoItem video);

    /**
     * Returns the number of rows removed, 0 when the id was not stored.
     */
    @Query("DELETE FROM video WHERE video_id = :videoId")
    int deleteById(long videoId);

    @Query("SELECT * FROM video")
    List<VideoItem> getAll();

    @Query("SELECT * FROM video WHERE video_id = :videoId")
    VideoItem findById(long videoId);

    @Query("SELECT * FROM video WHERE uri = :uri")
    VideoItem getByUri(String uri);

    @Query("SELECT * FROM video WHERE folder_path IN (:folderPaths)")
    List<VideoItem> getByFolderPaths(List<String> folderPaths);

    @Query("SELECT COUNT(*) FROM video")
    int getCount();

    @Query("SELECT COUNT(*) FROM video WHERE is_private_video = :isPrivate")
    int countByPrivate(int isPrivate);

    @Query("SELECT COUNT(*) FROM video WHERE date_taken >= :since")
    int countAddedSince(long since);

    /**
     * Counts the playlist's links whose video row exists and is not private; a link to a removed
     * video drops out of the inner join.
     */
    @Query("SELECT COUNT(*) FROM videoPlayList JOIN video ON video.video_id = videoPlayList.vId WHERE videoPlayList.pId = :playlistId AND video.is_private_video = 0")
    int countByPlaylist(int playlistId);

    @Query("UPDATE video SET title = :title, display_name = :displayName, path = :path WHERE video_id = :videoId")
    void updateVideoInfo(long videoId, String title, String displayName, String path);

    @Query("SELECT * FROM video WHERE last_watch_time != :never AND is_private_video = 0 ORDER BY last_watch_time DESC LIMIT :limit")
    List<VideoItem> getWatched(long never, int limit);

    /**
     * isPrivate is compared as an integer, so pass 0 or 1; null when nothing matches.
     */
    @Query("SELECT * FROM video WHERE last_watch_time != :never AND is_private_video = :isPrivate ORDER BY last_watch_time DESC LIMIT 1")
    VideoItem getLastWatched(long never, int isPrivate);

    @Query("UPDATE video SET last_watch_time = :never")
    void clearWatched(long never);

    @Query("SELECT * FROM video WHERE is_private_video = :isPrivate ORDER BY RANDOM() LIMIT 1")
    VideoItem getRandom(int isPrivate);

    @RawQuery(observedEntities = VideoItem.class)
    LiveData<List<VideoItem>> queryVideos(SupportSQLiteQuery query);

    /**
     * Room fills FolderItem by column name, so the query must select columns named after its
     * fields; the LiveData re-runs whenever the video table changes.
     */
    @RawQuery(observedEntities = VideoItem.class)
    LiveData<List<FolderItem>> queryFolders(SupportSQLiteQuery query);
}
