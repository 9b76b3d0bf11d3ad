/*
 * Draws the normal drawer arrow and then, when the flag is on, a filled red circle in the corner
 * of its bounds.
 */
package drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable

/** The drawer toggle's arrow with a red dot at its top right while there is news. */
class BadgeDrawerArrowDrawable(context: Context?) : DrawerArrowDrawable(context) {
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    var isBadgeVisible = false
        private set

    fun setBadgeVisible(visible: Boolean) {
        // Redraws only when the flag actually changes, so repeated calls with the same value cost
        // nothing.
        if (isBadgeVisible != visible) {
            isBadgeVisible = visible
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!isBadgeVisible) return
        val b = bounds
        // The radius is 15% of the width: for 48 px bounds it is 7.2 px, centred 7.2 px in from
        // the right and top edges so the circle touches both.
        val radius = b.width() * 0.15f
        canvas.drawCircle(b.right - radius, b.top + radius, radius, badgePaint)
    }
}
