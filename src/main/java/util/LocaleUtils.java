/*
 * Reports whether the device's first configured locale lays text out right to left, reading the
 * locale list on newer platforms and the single legacy locale field on older ones.
 */
package util;

import androidx.core.text.TextUtilsCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import java.util.Locale;

public abstract class LocaleUtils {

    /**
     * Returns true when the first configured locale lays out right to left.
     */
    public static final boolean isRtl(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Locale firstLocale;
        // From API 24 the configuration holds a LocaleList whose entry 0 is the preferred locale;
        // checkNotNull throws a NullPointerException if that entry is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            Intrinsics.checkNotNullExpressionValue(locales, "getLocales(...)");
            firstLocale = locales.get(0);
            Intrinsics.checkNotNull(firstLocale);
        } else {
            firstLocale = context.getResources().getConfiguration().locale;
            Intrinsics.checkNotNull(firstLocale);
        }
        return TextUtilsCompat.getLayoutDirectionFromLocale(firstLocale) == View.LAYOUT_DIRECTION_RTL;
    }
}
