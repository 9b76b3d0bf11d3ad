/*
 * Returns a view to rest after animations.
 */
package ui

import android.view.View

object ViewHelper {

    /** Puts [view] back at rest: no scale, fade or shift left over from an animation. */
    fun reset(view: View) {
        // Cancels first, so a running animator does not set the values again after they are reset.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
    }
}
