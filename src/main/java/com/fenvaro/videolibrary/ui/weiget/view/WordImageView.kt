/*
 * Three ImageView subclasses draw their normal image and then call the view-based drawWord, and
 * WordDrawable wraps another Drawable to do the same for art with no view. Both paths end in the
 * five-argument drawWord. That function picks a text size, wraps the word into lines, paints a
 * dark band across the middle and centres the text on it. Its two Paints are shared file-level
 * objects, and wordPaint's textSize is rewritten on every call, so it is left at the size last
 * used.
 */
package com.fenvaro.videolibrary.ui.weiget.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import skin.support.widget.SkinCompatImageView

/**
 * Icon controls whose art is still a placeholder square: each writes its word, its
 * contentDescription, over its art (white on a dark band), so that a user can tell one control
 * from the next. The word is drawn with the control, so it hides and shows with it.
 */
open class WordImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * Drawn after super so the word lies over the image, not under it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWord(this, canvas)
    }
}

class WordImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWord(this, canvas)
    }
}

class WordSkinImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkinCompatImageView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWord(this, canvas)
    }
}

/** The toolbar's own navigation button can't be one of these controls, so its placeholder art carries the word. */
class WordDrawable(private val art: Drawable, private val word: CharSequence, private val resources: Resources) : Drawable() {
    override fun draw(canvas: Canvas) {
        // The art takes this drawable's bounds on every draw, so it follows any later resize.
        art.bounds = bounds
        art.draw(canvas)
        canvas.save()
        // Moves the origin to the bounds' top-left, because the helper draws from 0,0; save and
        // restore undo the move for the caller.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        drawWord(word, resources, bounds.width(), bounds.height(), canvas)
        canvas.restore()
    }

    /**
     * Alpha and colour filter reach only the art; the band and word paints ignore them.
     */
    override fun setAlpha(alpha: Int) {
        art.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        art.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

private val wordPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
    textAlign = Paint.Align.CENTER
}
/**
 * Black at alpha 0xCC (204 of 255), dark enough for white text over any art.
 */
private val bandPaint = Paint().apply { color = 0xCC000000.toInt() }

private fun drawWord(view: View, canvas: Canvas) {
    // A null or blank contentDescription draws nothing.
    val word = view.contentDescription?.takeIf { it.isNotBlank() } ?: return
    drawWord(word, view.resources, view.width, view.height, canvas)
}

/** The word in lines that fit the width, at the largest size from 11sp down to 7sp that fits the height. */
private fun drawWord(word: CharSequence, resources: Resources, viewWidth: Int, viewHeight: Int, canvas: Canvas) {
    val metrics = resources.displayMetrics
    // Lines may use the view width less 2 dp.
    val width = viewWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics)
    var size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, metrics)
    val smallest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7f, metrics)
    var lines: List<String>
    while (true) {
        wordPaint.textSize = size
        // Greedy wrap: each space-separated part joins the last line if the joined text fits, else
        // starts a new line. For example, a width that fits "Play" and "next" but not "Play next"
        // gives two lines. A single part wider than the width still stands alone on one line.
        lines = word.toString().split(' ').fold(mutableListOf()) { acc, part ->
            val joined = acc.lastOrNull()?.let { "$it $part" }
            if (joined != null && wordPaint.measureText(joined) <= width) acc[acc.size - 1] = joined else acc.add(part)
            acc
        }
        // Fits only if every line is within the width and all lines together, at fontSpacing each,
        // are within the view height.
        val fits = lines.all { wordPaint.measureText(it) <= width } && lines.size * wordPaint.fontSpacing <= viewHeight
        // The loop stops at the smallest size even when the text still doesn't fit, so text can
        // overflow the view.
        if (fits || size <= smallest) break
        // Steps down half an sp at a time. At scaledDensity 3, 11 sp is 33 px and 7 sp is 21 px,
        // so the loop goes from 33 to 21 in 1.5 px steps, about eight tries.
        size -= metrics.scaledDensity / 2
    }
    val lineHeight = wordPaint.fontSpacing
    // Centres the block vertically; top goes negative when the lines are taller than the view.
    val top = (viewHeight - lines.size * lineHeight) / 2
    canvas.drawRect(0f, top, viewWidth.toFloat(), top + lines.size * lineHeight, bandPaint)
    lines.forEachIndexed { i, line ->
        canvas.drawText(line, viewWidth / 2f, top + i * lineHeight - wordPaint.fontMetrics.ascent, wordPaint)
    }
}
