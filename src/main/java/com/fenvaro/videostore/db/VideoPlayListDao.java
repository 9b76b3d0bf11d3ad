/*
 * Room queries over the videoPlayList link table, each row tying a playlist pId to a video vId; a
 * playlist's links come back oldest first by updateTime.
 */
package com.fenvaro.videostore.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import entity.VideoPlayList;
import model.Playlist;
import model.VideoItem;

@Dao
public interface VideoPlayListDao {
    /**
     * An insert clashing with an existing key overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoPlayList videoPlayList);

    @Delete
    void deleteAll(List<VideoPlayList> videoPlayLists);

    @Query("SELECT * FROM videoPlayList WHERE pId = :playlistId ORDER BY updateTime")
    List<VideoPlayList> getByPlaylistId(long playlistId);

    @Query("SELECT * FROM videoPlayList WHERE pId = :playlistId AND vId = :videoId")
    List<VideoPlayList> getByPlaylistAndVideo(long playlistId, long videoId);

    /**
     * Runs once and returns a plain list; the live form below re-runs when any of its three
     * observed tables changes.
     */
    @RawQuery
    List<VideoItem> queryVideos(SupportSQLiteQuery query);

    @RawQuery(observedEntities = {VideoItem.class, VideoPlayList.class, Playlist.class})
    LiveData<List<VideoItem>> queryVideosLive(SupportSQLiteQuery query);
}
