/*
 * Each method passes a resource id to SkinCompatResources, which returns the applied skin's
 * version of that resource, or the app's own when the skin has none. Reading through these methods
 * rather than Context getters is what makes colours and drawables follow skin changes.
 */
package resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.support.content.res.SkinCompatResources;

/** Colours and drawables in the applied skin. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getColor(Context context, int resId) {
        return SkinCompatResources.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return SkinCompatResources.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return SkinCompatResources.getDrawable(context, resId);
    }
}
