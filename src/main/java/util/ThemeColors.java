/*
 * Resolves themed text, icon and hint colors and drawables through ResourceUtil, picking between
 * two ColorRes entries or two resource ids from a boolean flag. All methods are static and keep no
 * state; INSTANCE is the only object of a class whose constructor is private. Each method rejects
 * a null context, and each method that returns an object throws a NullPointerException via
 * Intrinsics if that object is null.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;
import res.ColorRes;
import resource.ResourceUtil;

public final class ThemeColors {
    public static final ThemeColors INSTANCE = new ThemeColors();

    private ThemeColors() {
    }

    public static final int getTextColor(Context context, boolean primary) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ResourceUtil.getColor(context, primary ? ColorRes.PRIMARY : ColorRes.SECONDARY);
    }

    public static final ColorStateList getAccentColorStateList(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ColorStateList colorStateList = ResourceUtil.getColorStateList(context, ColorRes.ACCENT);
        Intrinsics.checkNotNullExpressionValue(colorStateList, "getColorStateList(...)");
        return colorStateList;
    }

    public static final ColorStateList getTextColorStateList(Context context, boolean primary) {
        Intrinsics.checkNotNullParameter(context, "context");
        ColorStateList colorStateList = ResourceUtil.getColorStateList(context, primary ? ColorRes.PRIMARY : ColorRes.SECONDARY);
        Intrinsics.checkNotNullExpressionValue(colorStateList, "getColorStateList(...)");
        return colorStateList;
    }

    /**
     * isActive true picks PRIMARY_VARIANT and false picks SECONDARY_VARIANT, returned as a
     * resolved int color.
     */
    public static final int getSecondaryColor(Context context, boolean isActive) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ResourceUtil.getColor(context, isActive ? ColorRes.PRIMARY_VARIANT : ColorRes.SECONDARY_VARIANT);
    }

    /**
     * accent true uses PRIMARY, the same entry as primary text, and false uses ICON_SECONDARY.
     */
    public static final ColorStateList getIconColorStateList(Context context, boolean accent) {
        Intrinsics.checkNotNullParameter(context, "context");
        ColorStateList colorStateList = ResourceUtil.getColorStateList(context, accent ? ColorRes.PRIMARY : ColorRes.ICON_SECONDARY);
        Intrinsics.checkNotNullExpressionValue(colorStateList, "getColorStateList(...)");
        return colorStateList;
    }

    /**
     * Loads activeResId when isActive is true and resId otherwise; only the chosen drawable is
     * loaded.
     */
    public static final Drawable getDrawable(Context context, int resId, int activeResId, boolean isActive) {
        Intrinsics.checkNotNullParameter(context, "context");
        Drawable drawable = isActive ? ResourceUtil.getDrawable(context, activeResId) : ResourceUtil.getDrawable(context, resId);
        Intrinsics.checkNotNull(drawable);
        return drawable;
    }

    /**
     * DrawableCompat.wrap returns a drawable that accepts setTintList on older API levels too. The
     * tint is a state list, PRIMARY when accent is true and ICON_TINT otherwise, so the color
     * follows the view's state.
     */
    public static final Drawable getTintedDrawable(Context context, int resId, boolean accent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Drawable drawable = DrawableCompat.wrap(ResourceUtil.getDrawable(context, resId));
        Intrinsics.checkNotNullExpressionValue(drawable, "wrap(...)");
        DrawableCompat.setTintList(drawable, accent ? ResourceUtil.getColorStateList(context, ColorRes.PRIMARY) : ResourceUtil.getColorStateList(context, ColorRes.ICON_TINT));
        return drawable;
    }

    public static final ColorStateList getHintColorStateList(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ColorStateList colorStateList = ResourceUtil.getColorStateList(context, ColorRes.HINT);
        Intrinsics.checkNotNullExpressionValue(colorStateList, "getColorStateList(...)");
        return colorStateList;
    }
}
