/*
 * Switches the status bar between dark and light icons, trying vendor-specific reflection hooks
 * before the standard system UI flag. setDarkStatusBar probes setMiuiDark, then setMeizuDark, then
 * setDecorDark, and records the first path that works in the static darkModeType. Later calls to
 * setDarkStatusBar and restoreDarkStatusBar reuse that path for any activity. setDecorDark builds
 * its visibility value through applyDarkFlags and addFlagIfSet, so existing layout and fullscreen
 * flags survive the change.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarUtils {

    // 0 = not determined yet, 1 = MIUI, 2 = Meizu, 3 = system UI flags
    private static int darkModeType = 0;

    /**
     * Writes LIGHT_STATUS_BAR for dark icons or only LAYOUT_STABLE for light icons, plus any kept
     * flags, over the whole decor visibility. When RomUtils.isMiui() is true it also calls
     * setMiuiDark. It returns true in every case.
     */
    private static boolean setDecorDark(Window window, boolean dark) {

        View decorView = window.getDecorView();
        int flag = 0;
        if (dark) {
            flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        int vis = applyDarkFlags(window, flag);

        decorView.setSystemUiVisibility(vis);

        if (RomUtils.isMiui()) setMiuiDark(window, dark);

        return true;
    }

    public static boolean setMeizuDark(Window window, boolean dark) {

        if (window != null) {
            // The standard flag is written first on every device, so when this method later
            // returns false the decor visibility has already been changed.
            setDecorDark(window, dark);

            if (RomUtils.isMeizuAtLeast(7)) {

                // Meizu keeps the dark icon flag in hidden LayoutParams fields
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The static field holds the bit mask and is read with a null receiver. The
                    // bit is set or cleared in meizuFlags without touching other bits; for
                    // example, bit 4 on value 1 gives 5, and clearing it gives 1 again.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The edited params are written back so the window applies them.
                    window.setAttributes(lp);
                } catch (Exception e) {
                    return false;
                }

                return true;

            } else if (RomUtils.isMeizu()) {

                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null window, or when any reflective lookup or call throws, such as when
     * the window class has no setExtraFlags(int, int).
     */
    public static boolean setMiuiDark(Window window, boolean dark) {
        if (window != null) {
            Class<? extends Window> wClass = window.getClass();
            try {
                // MIUI sets the dark status bar mode through the hidden setExtraFlags method
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = wClass.getMethod("setExtraFlags", new Class[]{int.class, int.class});
                // The flag goes in as the second argument in both calls; the first argument is the
                // flag to turn dark mode on, or 0 to turn it off.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    // keeps the layout and fullscreen flags that are already set on the decor view
    private static int applyDarkFlags(Window window, int origin) {
        int vis = origin;
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_FULLSCREEN);
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        vis = addFlagIfSet(window, vis, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        return vis;
    }

    private static boolean isDarkSupported() {
        return RomUtils.isMiui() || RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isSmartisan() || RomUtils.isEmui();
    }

    /**
     * Adds flag to flags only when every bit of flag is already set on the decor view. For
     * example, with LAYOUT_FULLSCREEN and LAYOUT_STABLE set (0x500) and a starting value of
     * 0x2000, applyDarkFlags returns 0x2500.
     */
    public static int addFlagIfSet(Window window, int flags, int flag) {
        return (window.getDecorView().getSystemUiVisibility() & flag) == flag ? flags | flag : flags;
    }

    /**
     * Turns dark icons off through the path cached by setDarkStatusBar; if no path has been
     * recorded yet, it changes nothing and returns true.
     */
    public static boolean restoreDarkStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (darkModeType == 0) {
            return true;
        } else if (darkModeType == 1) {
            return setMiuiDark(activity.getWindow(), false);
        } else if (darkModeType == 2) {
            return setMeizuDark(activity.getWindow(), false);
        } else if (darkModeType == 3) {
            return setDecorDark(activity.getWindow(), false);
        }
        return true;
    }

    /**
     * A cached path is reused without retrying the others, so if it later fails the method returns
     * false instead of falling back. When isDarkSupported is false, the setMiuiDark attempt is
     * skipped.
     */
    public static boolean setDarkStatusBar(Activity activity) {

        if (activity == null) {
            return false;
        }

        if (RomUtils.isUnsupported()) {
            return false;
        }

        if (darkModeType != 0) {
            return applyDarkMode(activity, darkModeType);
        }

        if (isDarkSupported()) {
            if (setMiuiDark(activity.getWindow(), true)) {
                darkModeType = 1;
                return true;
            }
        }

        // setMeizuDark writes the decor flag before deciding, so the fallback below repeats the
        // same flag write.
        if (setMeizuDark(activity.getWindow(), true)) {
            darkModeType = 2;
            return true;
        }

        // setDecorDark always returns true, so this branch always succeeds and caches type 3.
        setDecorDark(activity.getWindow(), true);
        darkModeType = 3;

        return true;
    }

    /**
     * The parameter shadows the static field; an unknown type gives false.
     */
    private static boolean applyDarkMode(Activity activity, int darkModeType) {
        if (darkModeType == 1) {
            return setMiuiDark(activity.getWindow(), true);
        } else if (darkModeType == 2) {
            return setMeizuDark(activity.getWindow(), true);
        } else if (darkModeType == 3) {
            return setDecorDark(activity.getWindow(), true);
        }
        return false;
    }

}
