/*
 * Exposes the fragment transition resource under the name callers inflate it by.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Transitions under the names their callers use.
 */
public final class TransitionRes {
    private TransitionRes() {
    }

    public static final int fragmentTransition = R.transition.fragment_transition;
}
