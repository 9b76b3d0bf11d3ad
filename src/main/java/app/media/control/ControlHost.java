/*
 * A host that exposes its enabled flag (boxed, so it may be null), its Fragment and its
 * visibility, and can be released.
 */
package app.media.control;

import androidx.fragment.app.Fragment;

public interface ControlHost {
    Boolean getEnabledFlag();

    Fragment getFragmentHost();

    boolean isVisible();

    void release();
}
