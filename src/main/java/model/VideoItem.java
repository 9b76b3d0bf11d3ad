/*
 * Holds one video's metadata both as a Room entity of the "video" table and as a Parcelable that
 * screens and the player pass in intents. Room builds rows through the no-argument constructor and
 * the setters. The @Ignore constructors build items from their listed values, from a legacy
 * PrivateVideo row or from a Parcel. url and checked are @Ignore, so they exist only in memory and
 * in parcels and are lost on a trip through the database. writeToParcel and the Parcel constructor
 * must keep one field order, because a parcel carries values without names.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;

import entity.PrivateVideo;

/**
 * One video: a row of the library's "video" table, and the item the screens and the player pass
 * around. A network stream is an item with only url, title and path set.
 */
@Entity(tableName = "video")
public class VideoItem implements Parcelable {
    /**
     * video_id is the primary key without autoGenerate, so whoever builds the item supplies the
     * id, and two items with the same id map to one row.
     */
    @PrimaryKey @ColumnInfo(name = "video_id") private long videoId;
    private String title;
    private String uri;
    private String path;
    @ColumnInfo(name = "display_name") private String displayName;
    private String extension;
    private long size;
    private long duration;
    @ColumnInfo(name = "mime_type") private String mimeType;
    @ColumnInfo(name = "date_taken") private long dateTaken;
    @ColumnInfo(name = "date_modified") private long dateModified;
    /**
     * thumbnail starts as an empty string, so items from the no-argument, listed-value and
     * PrivateVideo constructors have a non-null thumbnail until the setter changes it; a parcel
     * can bring back null.
     */
    private String thumbnail = "";
    /**
     * isPrivateVideo is a boxed Boolean and can be null, whether set through the setter, copied
     * from a PrivateVideo or read from a parcel; isEncrypted treats null as false.
     */
    @ColumnInfo(name = "is_private_video") private Boolean isPrivateVideo = false;
    /** When the video was last watched; Long.MIN_VALUE means never. */
    @ColumnInfo(name = "last_watch_time") private long lastWatchTime = Long.MIN_VALUE;
    /** Where playback stopped last time. */
    @ColumnInfo(name = "last_playback_time") private long lastPlaybackTime;
    private int height;
    private int width;
    @ColumnInfo(name = "folder_path") private String folderPath;
    @ColumnInfo(name = "folder_name") private String folderName;
    /** Taken within the last seven days and not watched yet. */
    @ColumnInfo(name = "recent_added") private boolean recentAdded;
    @Ignore private String url;
    @Ignore private boolean checked;

    /**
     * Room uses this constructor and then the setters to rebuild rows read from the table.
     */
    public VideoItem() {
    }

    /**
     * Fills every stored column except thumbnail, isPrivateVideo and lastWatchTime, which keep
     * their defaults ("", false, Long.MIN_VALUE); note that width comes before height and
     * folderName before folderPath in the parameter order.
     */
    @Ignore
    public VideoItem(long videoId, String uri, String path, String displayName, String title, String extension,
                     long size, long duration, int width, int height, String mimeType, long dateTaken,
                     long dateModified, String folderName, String folderPath, boolean recentAdded,
                     long lastPlaybackTime) {
        this.videoId = videoId;
        this.uri = uri;
        this.path = path;
        this.displayName = displayName;
        this.title = title;
        this.extension = extension;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.recentAdded = recentAdded;
        this.lastPlaybackTime = lastPlaybackTime;
    }

    /** A row of the legacy private-video table that the video table no longer holds. */
    @Ignore
    public VideoItem(PrivateVideo video) {
        // Only the fields a PrivateVideo carries are copied, plus what is derived from them;
        // duration, dimensions, MIME type, dates and playback position stay zero or null, and
        // lastWatchTime stays Long.MIN_VALUE.
        this.videoId = video.getVideoId();
        this.uri = video.getUri();
        this.path = video.getPath();
        this.displayName = video.getDisplayName();
        this.size = video.getSize();
        this.isPrivateVideo = video.getIsPrivateVideo();
        // Splits the display name at its last dot: "clip.final.mp4" gives title "clip.final" and
        // extension "mp4", ".hidden" gives title "" and extension "hidden", a name with no dot
        // keeps the whole name as title with an empty extension, and a null name leaves both null.
        if (displayName != null) {
            int dot = displayName.lastIndexOf('.');
            this.title = dot < 0 ? displayName : displayName.substring(0, dot);
            this.extension = dot < 0 ? "" : displayName.substring(dot + 1);
        }
        // The folder comes from the path's parent: "/storage/Movies/a.mp4" gives folderPath
        // "/storage/Movies" and folderName "Movies"; a null path, or a bare file name with no
        // parent, leaves both null.
        File parent = path == null ? null : new File(path).getParentFile();
        if (parent != null) {
            this.folderPath = parent.getPath();
            this.folderName = parent.getName();
        }
    }

    public long getVideoId() { return videoId; }
    public long getId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public Boolean getIsPrivateVideo() { return isPrivateVideo; }
    public void setIsPrivateVideo(Boolean isPrivateVideo) { this.isPrivateVideo = isPrivateVideo; }
    /** A private video: its file is in the vault. */
    public Boolean isEncrypted() { return Boolean.TRUE.equals(isPrivateVideo); }
    public long getLastWatchTime() { return lastWatchTime; }
    /** When it was last watched, as the recent list orders it. */
    public long date() { return lastWatchTime; }
    public void setLastWatchTime(long lastWatchTime) { this.lastWatchTime = lastWatchTime; }
    public long getLastPlaybackTime() { return lastPlaybackTime; }
    public void setLastPlaybackTime(long lastPlaybackTime) { this.lastPlaybackTime = lastPlaybackTime; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public boolean isRecentAdded() { return recentAdded; }
    public void setRecentAdded(boolean recentAdded) { this.recentAdded = recentAdded; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isChecked() { return checked; }
    /** The item's details as the info and options sheets name them: one video, its file name, its size, its date in seconds. */
    public String getName() { return displayName; }
    public int getCount() { return 1; }
    public long getSizeBytes() { return size; }
    public long getTimestamp() { return dateModified; }
    public long getDateAdded() { return dateModified; }
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public String toString() {
        return "VideoItem{" + videoId + ", " + title + ", " + path + ", private=" + isPrivateVideo + "}";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    @Ignore
    protected VideoItem(Parcel in) {
        videoId = in.readLong();
        title = in.readString();
        uri = in.readString();
        path = in.readString();
        displayName = in.readString();
        extension = in.readString();
        size = in.readLong();
        duration = in.readLong();
        mimeType = in.readString();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        thumbnail = in.readString();
        // readValue pairs with writeValue, which also records null, so a null isPrivateVideo comes
        // back as null rather than false.
        isPrivateVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lastWatchTime = in.readLong();
        lastPlaybackTime = in.readLong();
        height = in.readInt();
        width = in.readInt();
        folderPath = in.readString();
        folderName = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false; any non-zero int reads back as
        // true.
        recentAdded = in.readInt() != 0;
        url = in.readString();
        checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeString(extension);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeString(thumbnail);
        dest.writeValue(isPrivateVideo);
        dest.writeLong(lastWatchTime);
        dest.writeLong(lastPlaybackTime);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(folderPath);
        dest.writeString(folderName);
        dest.writeInt(recentAdded ? 1 : 0);
        dest.writeString(url);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable machinery looks up CREATOR to rebuild items, for example in
     * createTypedArrayList in PlaybackParams.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
