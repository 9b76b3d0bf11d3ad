/*
 * Maps two animation resources, dismiss and shake, to the constants callers pass when loading a
 * view animation.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * View animations under the names their callers use.
 */
public final class AnimationIds {
    private AnimationIds() {
    }

    public static final int DISMISS = R.anim.dismiss;
    public static final int shake = R.anim.shake;
}
