/*
 * Exposes the dimension resource for the space between speed items under its caller name.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Dimensions under the names their callers use.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int speed_item_space = R.dimen.speed_item_space;
}
