/*
 * Static helpers over a ControlHost that never read their argument: they give back a null
 * fragment, Boolean.FALSE and false, and reset does nothing.
 */
package app.media.control;

import androidx.fragment.app.Fragment;

public abstract class PlayerControlHelper {
    public static Fragment getFragment(ControlHost host) {
        return null;
    }

    public static Boolean getFlagValue(ControlHost host) {
        return Boolean.FALSE;
    }

    public static boolean isActive(ControlHost host) {
        return false;
    }

    public static void reset(ControlHost host) {
    }
}
