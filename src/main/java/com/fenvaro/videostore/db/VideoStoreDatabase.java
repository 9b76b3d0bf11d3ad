/*
 * Room database in the file video_store.db with one shared instance per process; Room implements
 * the abstract DAO getters.
 */
package com.fenvaro.videostore.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import entity.PrivateVideo;
import entity.VideoPlayList;
import model.Playlist;
import model.VideoItem;

/** The library's database: videos, playlists, their links and the legacy private flags. */
@Database(entities = {VideoItem.class, Playlist.class, VideoPlayList.class, PrivateVideo.class}, version = 1, exportSchema = false)
public abstract class VideoStoreDatabase extends RoomDatabase {
    private static volatile VideoStoreDatabase instance;

    public abstract VideoDao videoDao();

    public abstract PlaylistDao playlistDao();

    public abstract VideoPlayListDao videoPlayListDao();

    public abstract PrivateVideoDao privateVideoDao();

    public static VideoStoreDatabase getInstance(Context context) {
        // Double-checked locking: the unlocked test skips the lock once the database is built, and
        // the locked one stops a thread that waited on the lock from building a second one;
        // volatile makes the finished instance visible to both paths.
        if (instance == null) {
            synchronized (VideoStoreDatabase.class) {
                if (instance == null) {
                    // The application context keeps the long-lived instance from holding the
                    // caller's Activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), VideoStoreDatabase.class, "video_store.db").build();
                }
            }
        }
        return instance;
    }
}
