/*
 * Maps plurals resources to caller names; videoCount is backed by the plurals resource named
 * label.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Plurals under the names their callers use.
 */
public final class PluralsRes {
    private PluralsRes() {
    }

    public static final int itemCount = R.plurals.item_count;
    public static final int playListCount = R.plurals.playlist_count;
    public static final int videoCount = R.plurals.label;
}
