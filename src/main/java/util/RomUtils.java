/*
 * Each ROM check looks for a system property that ROM sets, read by reflection on the hidden
 * android.os.SystemProperties; a missing or unreadable property counts as absent. isMeizu instead
 * searches Build.DISPLAY for a marker, and isMeizuAtLeast parses the version from the same string.
 * Nothing is cached, so each call reads again.
 */
package util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the phone maker's system ROM from its system properties, for the status bar icon colour.
 */
public abstract class RomUtils {

    /**
     * Any failure in the reflective call returns the same result as an unset key, which hasProp
     * treats as absent.
     */
    private static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean hasProp(String key) {
        // TextUtils.isEmpty also covers a null result.
        return !TextUtils.isEmpty(prop(key));
    }

    public static boolean isMiui() {
        return hasProp("ro.miui.ui.version.name");
    }

    public static boolean isEmui() {
        return hasProp("ro.build.version.emui");
    }

    public static boolean isOppo() {
        return hasProp("ro.build.version.opporom");
    }

    public static boolean isVivo() {
        return hasProp("ro.vivo.os.version");
    }

    public static boolean isSmartisan() {
        return hasProp("ro.smartisan.version");
    }

    public static boolean isMeizu() {
        // Lower-cases the display id before searching, so the marker matches in any case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** Flyme's major version, read from the display id ("Flyme 8.1.0.0A"), is at least this. */
    public static boolean isMeizuAtLeast(int major) {
        if (!isMeizu()) {
            return false;
        }
        String digits = Build.DISPLAY.replaceAll("[^0-9.]", " ").trim();
        if (digits.isEmpty()) {
            return false;
        }
        String first = digits.split("[ .]+")[0];
        return Integer.parseInt(first) >= major;
    }

    /** Below Android 6 the status bar has no dark icons, whatever the ROM. */
    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
