/*
 * Reads every private_video row at once and deletes one by video_id; an id with no row deletes
 * nothing and raises no error.
 */
package com.fenvaro.videostore.db;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import entity.PrivateVideo;

@Dao
public interface PrivateVideoDao {
    @Query("SELECT * FROM private_video")
    List<PrivateVideo> getAll();

    @Query("DELETE FROM private_video WHERE video_id = :videoId")
    void deleteById(long videoId);
}
