package app.media.control;

import androidx.fragment.app.q_2;

/**
 * Host object that the static helpers take as their argument.
 */
public interface ControlHost {
    /**
     * Boxed Boolean, so implementations may return null.
     */
    Boolean getEnabledFlag();

    q_2 getFragmentHost();

    boolean isVisible();

    void release();
}
