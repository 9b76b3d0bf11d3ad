/*
 * Room entity for the private_video table, one row per video id, carrying enough of the file (uri,
 * path, name, size) to recreate its video row.
 */
package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The legacy record of a video's private flag. After each full scan the flags are copied onto the
 * video table, and a record whose video is gone becomes a video row again.
 */
@Entity(tableName = "private_video")
public class PrivateVideo {
    /**
     * The video id is the primary key and is not generated, so each video has at most one record
     * and the caller supplies the id.
     */
    @PrimaryKey @ColumnInfo(name = "video_id") private long videoId;
    private String uri;
    private String path;
    @ColumnInfo(name = "display_name") private String displayName;
    private long size;
    /**
     * A boxed Boolean, so the column is nullable and null is a third state besides true and false;
     * unboxing a null here throws.
     */
    @ColumnInfo(name = "is_private_video") private Boolean isPrivateVideo;
    @ColumnInfo(name = "is_restored") private boolean restored;

    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    /**
     * Room matches accessors to field names, so the field isPrivateVideo needs getIsPrivateVideo,
     * while the boolean restored is read through isRestored.
     */
    public Boolean getIsPrivateVideo() { return isPrivateVideo; }
    public void setIsPrivateVideo(Boolean isPrivateVideo) { this.isPrivateVideo = isPrivateVideo; }
    public boolean isRestored() { return restored; }
    public void setRestored(boolean restored) { this.restored = restored; }
}
