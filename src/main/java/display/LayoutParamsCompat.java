/*
 * Guards writes to window layout fields that exist only on newer API levels, so callers can set
 * them on any level.
 */
package display;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window layout parameters the SDK adds after the app's minimum level.
 */
public final class LayoutParamsCompat {
    /**
     * Static helpers only, so it has no instances.
     */
    private LayoutParamsCompat() {
    }

    /** The display cutout mode (API 28+); 1 lets the window reach into a cutout on the short edges. */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        // Below API 28 the call does nothing, leaving the default cutout behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
