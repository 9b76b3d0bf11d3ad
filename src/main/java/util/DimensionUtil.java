/*
 * Multiplies by the display density and rounds to the nearest pixel; for example, 10dp at density
 * 2.75 gives 27.5, which rounds to 28.
 */
package util;

import android.content.Context;

/** Converts density-independent pixels to pixels for the given context's display. */
public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
