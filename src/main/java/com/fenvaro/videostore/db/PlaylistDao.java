/*
 * Room queries over the playlist table, keyed by pId: whole-row insert, update and delete, a
 * title-only update, and reads newest first by createTime, once or as LiveData that Room re-runs
 * when the table changes.
 */
package com.fenvaro.videostore.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import model.Playlist;

@Dao
public interface PlaylistDao {
    /**
     * Returns the row id SQLite gave the new playlist.
     */
    @Insert
    long insert(Playlist playlist);

    @Update
    void update(Playlist playlist);

    @Delete
    void delete(Playlist playlist);

    @Delete
    void deleteAll(List<Playlist> playlists);

    @Query("UPDATE playlist SET title = :title WHERE pId = :playlistId")
    void updateTitle(long playlistId, String title);

    @Query("SELECT * FROM playlist ORDER BY createTime DESC")
    List<Playlist> getPlaylists();

    @Query("SELECT * FROM playlist ORDER BY createTime DESC")
    LiveData<List<Playlist>> getAll();

    @Query("SELECT * FROM playlist WHERE pId = :playlistId")
    Playlist getById(long playlistId);

    /**
     * With several matches LIMIT 1 returns one of them in no set order; with none, null.
     */
    @Query("SELECT * FROM playlist WHERE title = :title LIMIT 1")
    Playlist getByName(String title);
}
