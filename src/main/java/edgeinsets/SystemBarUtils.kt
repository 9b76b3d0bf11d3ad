/*
 * Stateless helpers that set system bar colors, visibility, light or dark appearance and cutout
 * layout on an activity's window, and report bar heights. Most take a nullable activity or window
 * and do nothing when it is null. A color of 0 always means "leave the current color", so fully
 * transparent black cannot be set through these parameters. Several helpers assign
 * systemUiVisibility outright instead of combining with it, so calling them one after another
 * keeps only the last set of flags. Features above the minimum API level are guarded by SDK
 * checks.
 */
package edgeinsets

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

object SystemBarUtils {

    /**
     * Starts from the framework's config_showNavigationBar boolean. getIdentifier returns 0 when
     * the resource is absent, which yields false before the property check.
     */
    fun hasNavigationBar(context: Context): Boolean {
        val res = context.resources
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasBar = if (id > 0) {
            res.getBoolean(id)
        } else false
        try {
            // The emulator property overrides the resource flag when it is set
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            // The value "1" means hardware keys, so no bar; "0" forces a bar. Any other value,
            // including an empty one, keeps the resource result. Reflection failures are
            // swallowed, and the resource result stands.
            val navBarOverride = getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            hasBar = when (navBarOverride) {
                "1" -> false
                "0" -> true
                else -> hasBar
            }
        } catch (_: Exception) {
        }
        return hasBar
    }

    fun setWindowBarColors(window: Window, statusBarColor: Int = 0, navigationBarColor: Int = 0) {
        // Plain assignment clears every flag set earlier, such as a light status bar flag.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The translucent flags would override the colors set below, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor and navigationBarColor to
        // take effect.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (statusBarColor != 0)
            window.statusBarColor = statusBarColor
        if (navigationBarColor != 0)
            window.navigationBarColor = navigationBarColor

        val controller = ViewCompat.getWindowInsetsController(window.decorView)
        controller?.let {
            controller.systemBarsBehavior
        }
    }

    /**
     * Same as setWindowBarColors, plus SYSTEM_UI_FLAG_HIDE_NAVIGATION, so the navigation bar is
     * hidden as well as laid out behind.
     */
    fun setTranslucentBars(activity: FragmentActivity?, statusBarColor: Int = 0, navigationBarColor: Int = 0) {
        activity?.let { activity ->
            activity.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            // Both translucent flags are cleared first so that only the status one can come back,
            // depending on whether a color was passed.
            activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )

            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A translucent status bar ignores statusBarColor, so it is asked for only without one.
            if (statusBarColor == 0)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            if (statusBarColor != 0)
                activity.window.statusBarColor = statusBarColor
            if (navigationBarColor != 0)
                activity.window.navigationBarColor = navigationBarColor
        }
    }

    fun hideSystemBars(activity: FragmentActivity?) {
        // Hidden bars come back temporarily on a swipe from the screen edge.
        hideBars(activity, WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
            WindowInsetsCompat.Type.systemBars())
    }

    /**
     * behavior is one of the WindowInsetsControllerCompat behavior constants, and types is a
     * WindowInsetsCompat.Type bitmask. Nothing happens when the activity, its window or the
     * controller is null.
     */
    fun hideBars(activity: FragmentActivity?, behavior: Int, types: Int) {
        activity?.window?.let { window ->
            ViewCompat.getWindowInsetsController(window.decorView)?.let { controller ->
                controller.setSystemBarsBehavior(behavior)
                controller.hide(types)
            }
        }
    }

    /**
     * Contrast enforcement exists only from Android Q. The light-appearance setting still runs on
     * older versions and switches both bars to dark icons together.
     */
    fun setSystemBarsContrast(activity: FragmentActivity?, lightBars: Boolean, contrastEnforced: Boolean) {
        activity?.let { activity ->
            activity.window?.let { window ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.isStatusBarContrastEnforced = contrastEnforced
                    window.isNavigationBarContrastEnforced = contrastEnforced
                }
            }
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.let {
                it.isAppearanceLightStatusBars = lightBars
                it.isAppearanceLightNavigationBars = lightBars
            }
        }
    }

    /**
     * Reads the framework dimension in pixels whether or not the bar is currently shown.
     * OrientationInsetsHelper relies on this to reserve space for hidden bars.
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun setNavigationBarColor(activity: FragmentActivity?, color: Int) {
        activity?.let { activity ->
            if (color != 0) {
                activity.window?.navigationBarColor = color
            }
        }
    }

    fun applyEdgeToEdge(window: Window?, lightStatusBars: Boolean = false, statusBarColor: Int = 0,
                        navigationBarColor: Int = 0, contrastEnforced: Boolean = false) {
        window?.let { window ->
            if (lightStatusBars && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes = window.attributes.apply {
                    // Short-edges mode lets content extend into a display cutout. The attributes
                    // are assigned back because editing the object alone does not apply the
                    // change.
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isStatusBarContrastEnforced = contrastEnforced
                window.isNavigationBarContrastEnforced = contrastEnforced
            }

            if (statusBarColor != 0)
                window.statusBarColor = statusBarColor
            if (navigationBarColor != 0)
                window.navigationBarColor = navigationBarColor

            // This assignment replaces all earlier flags, which is why the light status bar flag
            // is ORed in only afterwards.
            window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A translucent status bar ignores statusBarColor, so it is asked for only without one.
            if (statusBarColor == 0)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (lightStatusBars)
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }
    }

    /**
     * Colors are set before appearance and contrast. Null activity and 0 colors are handled inside
     * each callee.
     */
    fun setBarColorsAndAppearance(activity: FragmentActivity?, lightBars: Boolean = false, statusBarColor: Int = 0,
                                  navigationBarColor: Int = 0, contrastEnforced: Boolean = false) {
        setStatusBarColor(activity, statusBarColor)
        setNavigationBarColor(activity, navigationBarColor)
        setSystemBarsContrast(activity, lightBars, contrastEnforced)
    }

    fun setStatusBarColor(activity: FragmentActivity?, color: Int) {
        activity?.let { activity ->
            if (color != 0) {
                activity.window?.statusBarColor = color
            }
        }
    }

    /**
     * Only from Android P and with a non-null activity. FLAG_LAYOUT_NO_LIMITS lets the window
     * extend past the screen decorations, and the cutout mode lets it use the cutout area.
     */
    fun setCutoutTranslucentBars(activity: FragmentActivity?, statusBarColor: Int = 0, navigationBarColor: Int = 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity != null) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // Reassigning attributes is what applies the edited cutout mode.
            activity.window.attributes = lp

            if (statusBarColor != 0)
                activity.window.statusBarColor = statusBarColor
            if (navigationBarColor != 0)
                activity.window.navigationBarColor = navigationBarColor
        }
    }

    fun showNavigationBars(activity: FragmentActivity?) {
        // Only the navigation bars are shown; the status bar's state is left as it was.
        showBars(activity, WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE,
            WindowInsetsCompat.Type.navigationBars())
    }

    /**
     * Same contract as hideBars, but shows the given types.
     */
    fun showBars(activity: FragmentActivity?, behavior: Int, types: Int) {
        activity?.window?.let { window ->
            ViewCompat.getWindowInsetsController(window.decorView)?.let { controller ->
                controller.setSystemBarsBehavior(behavior)
                controller.show(types)
            }
        }
    }

    /**
     * Reads the framework status_bar_height dimension in pixels whether or not the bar is visible.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
}
