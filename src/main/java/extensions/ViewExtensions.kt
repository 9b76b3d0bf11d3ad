/*
 * Small View animations for touch and state feedback. All but the shake run on the view's own
 * animate() animator, so a later call on the same view takes over the properties it animates.
 */
package extensions

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/** Shakes the view sideways, as for a wrong entry. */
fun View.shake() {
    // Keyframes swing 16, 10 and then 4 px each way and end at 0, so the shake dies down and
    // leaves the view where it started; 400 ms spread over 7 steps is about 57 ms each.
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 16f, -16f, 10f, -10f, 4f, -4f, 0f)
        .setDuration(400)
        .start()
}

/** Shrinks the view a little while it is pressed (or dims it, without [scaleEffect]); taps still reach its click listener. */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnTouchScale(scaleEffect: Boolean = true) {
    setOnTouchListener { v, event ->
        val pressed = event.actionMasked == MotionEvent.ACTION_DOWN
        // Only down, up and cancel animate; moves are ignored, and cancel restores the view when a
        // parent takes the gesture.
        if (pressed || event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            val animator = v.animate().setDuration(100)
            if (scaleEffect) animator.scaleX(if (pressed) 0.92f else 1f).scaleY(if (pressed) 0.92f else 1f)
            else animator.alpha(if (pressed) 0.6f else 1f)
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        false
    }
}

/** Fades the view out, then removes it from the layout. */
fun View.animGoneFade() {
    animate().alpha(0f).setDuration(200).withEndAction {
        visibility = View.GONE
        // Alpha is reset after hiding so that a later plain VISIBLE shows the view opaque.
        alpha = 1f
    }
}

/** Shows the view and fades it in from [fromAlpha], after [delay] ms, sliding up when [slide]. */
@JvmOverloads
fun View.animateIn(fromAlpha: Float = 0f, delay: Long = 0L, slide: Boolean = false) {
    visibility = View.VISIBLE
    alpha = fromAlpha
    // Starts half its height lower; height is 0 before layout, so a view that has not been
    // measured does not slide.
    if (slide) translationY = height / 2f
    animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(300)
}

/** Centres the text in its view. */
fun center(view: TextView) {
    view.gravity = Gravity.CENTER
}
