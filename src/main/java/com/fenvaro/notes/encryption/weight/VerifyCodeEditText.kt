/*
 * Paints the code itself. The real text is transparent, and onDraw, without calling the
 * superclass, draws one block per allowed digit with each typed digit centred in its block. The
 * length filter keeps the text no longer than the block count, so every digit has a block.
 */
package com.fenvaro.notes.encryption.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A digit code box: one rounded block per digit, each showing the digit typed into it. */
class VerifyCodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /**
     * Declared before init, so the first length filter there sees 4.
     */
    private var maxLength = 4
    private var codeColor = Color.BLACK
    private val blockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F2F2F2") }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = Color.parseColor("#F2F2F2")
    }
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        background = null
        isCursorVisible = false
        // super is called because the override below only records the digit colour.
        super.setTextColor(Color.TRANSPARENT)
        filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setMaxLength(length: Int) {
        maxLength = length
        // The filter and the block count change together. Text already longer than the new length
        // stays, and digits beyond the blocks are not drawn.
        filters = arrayOf(InputFilter.LengthFilter(length))
        invalidate()
    }

    fun setShowCursor(show: Boolean) {
        isCursorVisible = show
    }

    fun setBlockColor(color: Int) {
        blockPaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    /** The colour of the digits; the text itself is drawn in the blocks only. */
    override fun setTextColor(color: Int) {
        codeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val gap = 12 * resources.displayMetrics.density
        // Blocks are square and as large as the height and the width minus the gaps allow. For
        // example, width 300, height 80, 4 blocks and density 1 give (300 - 36) / 4 = 66, with
        // left 0 and top 7.
        val size = minOf(height.toFloat(), (width - gap * (maxLength - 1)) / maxLength)
        val left = (width - size * maxLength - gap * (maxLength - 1)) / 2
        val top = (height - size) / 2
        val radius = size / 6
        val code = text?.toString().orEmpty()
        digitPaint.color = codeColor
        digitPaint.textSize = size / 2
        for (i in 0 until maxLength) {
            val rect = RectF(left + i * (size + gap), top, left + i * (size + gap) + size, top + size)
            canvas.drawRoundRect(rect, radius, radius, blockPaint)
            canvas.drawRoundRect(rect, radius, radius, borderPaint)
            code.getOrNull(i)?.let {
                // Subtracting half of descent plus ascent puts the glyph's middle, not its
                // baseline, at the block's centre.
                canvas.drawText(it.toString(), rect.centerX(), rect.centerY() - (digitPaint.descent() + digitPaint.ascent()) / 2, digitPaint)
            }
        }
    }
}
