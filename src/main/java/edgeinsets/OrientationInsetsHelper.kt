/*
 * Pads a container view so its content stays clear of the status and navigation bars, and locks
 * the activity's orientation to the nearest quarter turn reported by the device sensor. Two
 * callbacks share the four inset fields and the two visibility flags. The window-insets callback,
 * installed by attachInsetsListener, records whether each bar is visible and pads from the insets.
 * The orientation listener, driven by enable and disable, reads those flags and re-pads for the
 * new rotation, so the flags it sees are those of the most recent insets dispatch.
 */
package edgeinsets

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup

class OrientationInsetsHelper(
    private val mActivity: Activity,
    private val container: ViewGroup?
) {
    private var orientation = 0

    /**
     * Padding values last applied to the container; both callbacks overwrite all four, so
     * whichever ran last decides the padding.
     */
    private var leftInset = 0
    private var bottomInset = 0
    private var rightInset = 0
    private var topInset = 0
    /**
     * Set only by applyWindowInsets; they stay false until the first dispatch, so an earlier
     * rotation pads as if both bars were hidden.
     */
    private var statusBarsVisible = false
    private var navigationBarsVisible = false

    // Locks the requested orientation to the sensor angle and pads the container
    // on the sides where the hidden system bars would sit
    private val orientationListener = object : OrientationEventListener(mActivity) {
        // The listener reports -1 when the device lies flat, and -1 matches no branch; angles in
        // the gaps (for example 20 to 69) also leave the orientation and padding as they were.
        override fun onOrientationChanged(angle: Int) {
            orientation = angle
            when (angle) {
                in 70 until 111 -> {
                    // Angle 90 lands here (70 to 110). With both bars hidden this gives left =
                    // navigation bar height, top = status bar height, right = bottom = 0.
                    mActivity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    leftInset = if (navigationBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getNavigationBarHeight(mActivity)
                    }
                    topInset = if (statusBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getStatusBarHeight(mActivity)
                    }
                    bottomInset = 0
                    rightInset = 0
                    container?.setPadding(
                        leftInset,
                        topInset,
                        rightInset,
                        bottomInset
                    )
                }

                in 161 until 201 -> {
                    // Upside down (161 to 200) unlocks to full sensor. Bottom padding is the sum
                    // only when both bars are hidden; with a 48 px navigation bar and a 24 px
                    // status bar it is 72, and with either bar visible it is 0.
                    leftInset = 0
                    topInset = 0
                    bottomInset = if (navigationBarsVisible || statusBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getNavigationBarHeight(mActivity) + SystemBarUtils.getStatusBarHeight(
                            mActivity
                        )
                    }
                    rightInset = 0
                    mActivity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
                    container?.setPadding(
                        leftInset,
                        topInset,
                        rightInset,
                        bottomInset
                    )
                }

                in 251 until 291 -> {
                    // 251 to 290 mirrors the first branch: the status bar height goes to the left
                    // and the navigation bar height to the right.
                    mActivity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    leftInset = if (statusBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getStatusBarHeight(mActivity)
                    }
                    topInset = 0
                    bottomInset = 0

                    rightInset = if (navigationBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getNavigationBarHeight(mActivity)
                    }
                    container?.setPadding(
                        leftInset,
                        topInset,
                        rightInset,
                        bottomInset
                    )
                }

                in 340 until 361,
                in 0 until 20-> {
                    // Portrait is matched on both sides of zero, 340 to 360 and 0 to 19, because
                    // the sensor angle wraps at 360.
                    mActivity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    topInset = if (statusBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getStatusBarHeight(mActivity)
                    }
                    leftInset = 0
                    rightInset = 0
                    bottomInset = if (navigationBarsVisible) {
                        0
                    } else {
                        SystemBarUtils.getNavigationBarHeight(mActivity)
                    }

                    container?.setPadding(
                        leftInset,
                        topInset,
                        rightInset,
                        bottomInset
                    )
                }
            }
        }
    }

    /**
     * Called for each insets dispatch on the decor view. It records bar visibility for the
     * orientation listener and pads the container straight away.
     */
    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        statusBarsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
        navigationBarsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
        container?.let { target ->
            val params = target.layoutParams as ViewGroup.MarginLayoutParams
            leftInset = systemBarInsets.left
            bottomInset = systemBarInsets.bottom
            rightInset = systemBarInsets.right
            // A hidden bar reports a zero inset, so the resource height is used instead, keeping
            // room where the bar reappears.
            topInset = if (statusBarsVisible) systemBarInsets.top else SystemBarUtils.getStatusBarHeight(mActivity)
            bottomInset = if (navigationBarsVisible) systemBarInsets.bottom else SystemBarUtils.getNavigationBarHeight(mActivity)
            target.setPadding(
                leftInset,
                topInset,
                rightInset,
                bottomInset
            )
            target.layoutParams = params
        }
        // Returning CONSUMED stops these insets from reaching child views, so only the container's
        // padding accounts for the bars.
        return WindowInsetsCompat.CONSUMED
    }

    fun disable() {
        orientationListener.disable()
    }

    fun enable() {
        // Sensor callbacks keep arriving and changing the orientation until disable is called.
        orientationListener.enable()
    }

    /**
     * Replaces any insets listener already set on the decor view.
     */
    fun attachInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(mActivity.window.decorView) { view, insets ->
            applyWindowInsets(view, insets)
        }
    }
}
