/*
 * Join row between videos and playlists; the composite key (vId, pId) lets a video appear at most
 * once in each playlist.
 */
package entity;

import androidx.room.Entity;
import androidx.room.Ignore;

/** Links a video (vId) to a playlist (pId); updateTime orders the playlist. */
@Entity(tableName = "videoPlayList", primaryKeys = {"vId", "pId"})
public class VideoPlayList {
    private long vId;
    private long pId;
    private long updateTime;

    // Room builds rows through this no-argument constructor and the setters; the @Ignore
    // constructor is for rows made in code.
    public VideoPlayList() {
    }

    @Ignore
    public VideoPlayList(long vId, long pId, long updateTime) {
        this.vId = vId;
        this.pId = pId;
        this.updateTime = updateTime;
    }

    public long getVId() { return vId; }
    public void setVId(long vId) { this.vId = vId; }
    public long getPId() { return pId; }
    public void setPId(long pId) { this.pId = pId; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
