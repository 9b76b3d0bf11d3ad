/*
 * Draws nine dots in a square centred in the view and turns touches into an ordered list of picked
 * dots. onTouchEvent passes every touch point to track, which adds the dot under the finger once
 * and reports progress to each listener. Lifting the finger hands the finished pattern on. The
 * selection and the finger position are shared with onDraw, which joins the picked dots and trails
 * a line from the last one to the finger.
 */
package com.fenvaro.tools.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenvaro.tools.patternlocker.model.PatternUnlockMode
import com.fenvaro.tools.patternlocker.model.LockerPoint

/** A 3×3 grid of dots joined by a finger; listeners hear the pattern as it is drawn. */
class PatternLockerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val listeners = mutableListOf<PatternLockerListener>()
    /**
     * Picked dots in the order touched; the same dot is never added twice.
     */
    private val selected = mutableListOf<LockerPoint>()
    private var unlockMode = PatternUnlockMode.RELEASE
    /**
     * A negative fingerX means no finger is down, so onDraw leaves out the trailing line.
     */
    private var fingerX = -1f
    private var fingerY = -1f
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#C4C4C4") }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4589D0") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun addPatternLockerListener(listener: PatternLockerListener) {
        listeners += listener
    }

    fun updateDotSelectedStateColor(color: Int) {
        selectedPaint.color = color
        invalidate()
    }

    fun updateUnlockMode(patternUnlockMode: PatternUnlockMode) {
        unlockMode = patternUnlockMode
    }

    fun clearPattern() {
        selected.clear()
        fingerX = -1f
        invalidate()
        // Listeners hear onCleared even when nothing was selected.
        listeners.forEach { it.onCleared() }
    }

    /**
     * Side of one grid cell: a third of the shorter side, so the grid stays square.
     */
    private val cell get() = minOf(width, height) / 3f

    private fun point(index: Int): LockerPoint {
        val left = (width - cell * 3) / 2
        val top = (height - cell * 3) / 2
        // Example: a 900×1200 view gives cell 300, left 0 and top 150, so index 4 (row 1, column
        // 1) sits at (450, 600).
        return LockerPoint(index, left + cell * (index % 3 + 0.5f), top + cell * (index / 3 + 0.5f))
    }

    /** The dot under (x, y), within a third of a cell from its centre. */
    private fun hit(x: Float, y: Float): LockerPoint? = (0 until 9).map { point(it) }.firstOrNull {
        val dx = it.x - x
        val dy = it.y - y
        // With cell 300 a touch counts within 100 px of a dot's centre; dots are 300 apart, so at
        // most one matches.
        dx * dx + dy * dy <= (cell / 3) * (cell / 3)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                selected.clear()
                listeners.forEach { it.onStart() }
                // Touch down starts a new pattern: the old selection goes before onStart, then the
                // first touch point may already pick a dot.
                track(event)
            }
            MotionEvent.ACTION_MOVE -> track(event)
            MotionEvent.ACTION_UP -> {
                // The lift point is tracked first, so a dot under the finger at release is still
                // added before the pattern is handed on.
                track(event)
                fingerX = -1f
                invalidate()
                if (selected.isNotEmpty() && unlockMode == PatternUnlockMode.RELEASE) {
                    val pattern = selected.toList()
                    listeners.forEach { it.onComplete(pattern) }
                }
            }
            MotionEvent.ACTION_CANCEL -> clearPattern()
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun track(event: MotionEvent) {
        fingerX = event.x
        fingerY = event.y
        val dot = hit(event.x, event.y)
        // Only the dot under the finger is taken; a dot passed over between two move events is not
        // added.
        if (dot != null && selected.none { it.index == dot.index }) {
            selected += dot
            // Listeners get a copy, so later touches don't change the list they hold.
            val progress = selected.toList()
            listeners.forEach { it.onProgress(progress) }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = cell / 8
        linePaint.color = selectedPaint.color
        linePaint.strokeWidth = radius / 2
        selected.zipWithNext { a, b -> canvas.drawLine(a.x, a.y, b.x, b.y, linePaint) }
        if (fingerX >= 0 && selected.isNotEmpty()) {
            canvas.drawLine(selected.last().x, selected.last().y, fingerX, fingerY, linePaint)
        }
        for (i in 0 until 9) {
            val p = point(i)
            val on = selected.any { it.index == i }
            canvas.drawCircle(p.x, p.y, if (on) radius * 1.4f else radius, if (on) selectedPaint else dotPaint)
        }
    }
}
