/*
 * Room entity and Parcelable for one playlist row. Room builds it through the no-argument
 * constructor and setters; the two @Ignore constructors are for code, one for a known id and one
 * for a new playlist whose id Room will generate. Equality and hashing use only the id, and the
 * parcel form carries every field in a fixed order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A playlist: a row of the "playlist" table. size and videoCount are kept in step with the
 * playlist's videos by the repository; thumbnail is the first video's.
 */
@Entity(tableName = "playlist")
public class Playlist implements Parcelable {
    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next id; a playlist made with
     * the title constructor keeps 0 until then.
     */
    @PrimaryKey(autoGenerate = true) private long pId;
    private String title;
    private long createTime;
    private long size;
    private int videoCount;
    private String thumbnail;

    public Playlist() {
    }

    @Ignore
    public Playlist(long pId, String title) {
        this.pId = pId;
        this.title = title;
    }

    @Ignore
    public Playlist(String title, long createTime) {
        this.title = title;
        this.createTime = createTime;
    }

    public long getPId() { return pId; }
    public void setPId(long pId) { this.pId = pId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    /** One playlist is one row: equal by its id, so a list read again still holds the same keys. */
    @Override
    public boolean equals(Object other) {
        // Two playlists still at id 0, not yet inserted, compare equal even when their titles
        // differ.
        return other instanceof Playlist && ((Playlist) other).pId == pId;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the two 32-bit halves of the id together, matching equals on pId
        // alone.
        return Long.hashCode(pId);
    }

    @Ignore
    protected Playlist(Parcel in) {
        pId = in.readLong();
        title = in.readString();
        createTime = in.readLong();
        size = in.readLong();
        videoCount = in.readInt();
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: id, title, createTime, size, videoCount,
        // thumbnail.
        dest.writeLong(pId);
        dest.writeString(title);
        dest.writeLong(createTime);
        dest.writeLong(size);
        dest.writeInt(videoCount);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild the object.
     */
    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
