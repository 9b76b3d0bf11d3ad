/*
 * Exposes the playback speed array resource under the constant callers read it by.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Arrays under the names their callers use.
 */
public final class ArrayRes {
    private ArrayRes() {
    }

    public static final int playback_speeds = R.array.playback_speeds;
}
