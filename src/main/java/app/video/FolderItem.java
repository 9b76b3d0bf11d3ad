/*
 * Holds one row of a Room query that groups videos by folder; each field is filled from the result
 * column named in its ColumnInfo.
 */
package app.video;

import androidx.room.ColumnInfo;

/** One folder of the library, as the folder query groups the videos. */
public class FolderItem {
    @ColumnInfo(name = "folder_path") public String folderPath;
    @ColumnInfo(name = "folder_name") public String folderName;
    /**
     * Without ColumnInfo, this field maps to a column named thumbnail.
     */
    public String thumbnail;
    @ColumnInfo(name = "date_modified") public long dateModified;
    @ColumnInfo(name = "video_count") public int videoCount;
    /** How many of the folder's videos are recently added. */
    @ColumnInfo(name = "video_recent_added_count") public int videoRecentAddedCount;
    @ColumnInfo(name = "folder_size") public long folderSize;
}
