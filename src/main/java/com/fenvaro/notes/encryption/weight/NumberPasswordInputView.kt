/*
 * Draws a row of boxCount circular slots for a numeric code, and can switch to showing the digits
 * themselves. Callers pass the current input text to updateNumberChanged. It records the length
 * and animates the scale of one slot, or of every slot on reset. onDraw draws outline circles and
 * then filled dots whose radius is multiplied by scales. updatePassword switches drawing to text
 * mode, and clear drops the digits and shrinks all dots. currTextLen, scales and numberPassword
 * are the shared state. dotRadius becomes a third of the height after the first size change.
 */
package com.fenvaro.notes.encryption.weight

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator

class NumberPasswordInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * When non-null and non-empty, the outlines are skipped and one character is drawn per box
     * instead of dots.
     */
    private var numberPassword: String? = null
    private var boxCount: Int = 4
    private var currTextLen: Int = 0
    private var dotRadius: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 11f, Resources.getSystem().displayMetrics
        )

    private var borderColor: Int = Color.parseColor("#828282")
    /**
     * Holds one scale per box, starting at 0, so no filled dot shows until a grow animation runs.
     */
    private var scales: FloatArray = FloatArray(boxCount)

    private val mDotBorderPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            )
            color = borderColor
            style = Paint.Style.STROKE
        }
    }
    private val mDotPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = borderColor
            style = Paint.Style.FILL
        }
    }

    /**
     * Sets currTextLen back to 0 and animates every dot from 1 to 0.
     */
    fun clear() {
        numberPassword = null
        updateNumberChanged("", true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDotBorder(canvas, height, width)
        drawDot(canvas, height, width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a height of 90 gives a radius of 30, so each dot is 60 px across, two
        // thirds of the height.
        dotRadius = h / 3f
    }

    private fun drawDotBorder(canvas: Canvas, viewHeight: Int, viewWidth: Int) {
        if (numberPassword.isNullOrEmpty()) {
            val centerY: Float = (viewHeight / 2).toFloat()
            // Integer division yields half a box width. For a width of 400 and 4 boxes, l is 50
            // and the centers are 50, 150, 250 and 350.
            val l: Float = (viewWidth / boxCount / 2).toFloat()
            for (i in 0 until boxCount) {
                val centerX = l + viewWidth * i / boxCount
                // Boxes already typed get their outline in the fill color. This changes the shared
                // paint on every draw.
                mDotBorderPaint.color =
                    if (i < currTextLen) mDotPaint.color else borderColor
                canvas.drawCircle(centerX, centerY, dotRadius, mDotBorderPaint)
            }
        }
    }

    // Draws the scaled dots, or the digits themselves once a password is shown
    private fun drawDot(canvas: Canvas, viewHeight: Int, viewWidth: Int) {
        val centerY: Float = (viewHeight / 2).toFloat()
        val l: Float = (viewWidth / boxCount / 2).toFloat()
        if (numberPassword.isNullOrEmpty()) {
            for (i in 0 until boxCount) {
                val centerX = l + viewWidth * i / boxCount
                // The radius is scaled by scales[i], so a dot with scale 0 draws nothing until its
                // grow animation runs.
                canvas.drawCircle(centerX, centerY, dotRadius * scales[i], mDotPaint)
            }
        } else {
            val paint = Paint().apply {
                color = Color.BLACK
                // Sizes the digits to the dot's diameter.
                textSize = dotRadius * 2
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                typeface = Typeface.DEFAULT_BOLD
            }
            val metrics: Paint.FontMetrics = paint.fontMetrics
            // Ascent is negative, so subtracting this average centers the glyphs on centerY. With
            // ascent -28 and descent 8, the baseline is -10 and the text is drawn at centerY + 10.
            val baseline: Float = (metrics.ascent + metrics.descent) / 2f
            for (i in 0 until boxCount) {
                val centerX = l + viewWidth * i / boxCount
                canvas.drawText(
                    numberPassword?.get(i)?.toString() ?: "",
                    centerX,
                    centerY - baseline,
                    paint
                )
            }
        }

    }

    // Animates the dot scale: all dots on reset, otherwise only the dot at the changed position
    private fun startTextChangedAnim(increased: Boolean, isReset: Boolean = false) {
        // currTextLen is already updated here. Growth animates the newest slot, currTextLen - 1.
        // Shrinking animates the slot just vacated: going from 3 to 2 animates position 2.
        val position = if (isReset) {
            0
        } else if (increased) {
            currTextLen - 1
        } else {
            currTextLen
        }
        val scaleAnim = if (isReset) {
            ValueAnimator.ofFloat(1f, 0f)
        } else if (increased) {
            ValueAnimator.ofFloat(0f, 1f)
        } else {
            ValueAnimator.ofFloat(1f, 0f)
        }
        // Skips the animation when the position has no box, e.g. an input longer than the boxes
        // or a shrink to the box count.
        if (position < scales.size) {
            scaleAnim.run {
                duration = 300
                repeatCount = 0
                // Overshoot makes a growing dot briefly exceed scale 1 before it settles.
                interpolator = OvershootInterpolator()
                addUpdateListener {
                    val scale = it.animatedValue as Float
                    if (isReset) {
                        // A reset writes the same value into every slot.
                        scales.forEachIndexed { index, _ ->
                            scales[index] = scale
                        }
                    } else {
                        scales[position] = scale
                    }
                    // Redraws on every animation frame.
                    postInvalidate()
                }
                start()
            }
        }
    }

    /**
     * Updates both paints. Outlines of typed boxes later read mDotPaint's color.
     */
    fun updateDotColor(color: Int) {
        borderColor = color
        mDotPaint.color = borderColor
        mDotBorderPaint.color = borderColor
        postInvalidate()
    }

    fun updatePassword(number: String) {
        this.numberPassword = number
        // Unlike the other updates, this uses invalidate, so it must be called on the UI thread.
        invalidate()
    }

    fun updateNumberChanged(textStr: String, isReset: Boolean = false) {
        if (isReset) {
            currTextLen = 0
            startTextChangedAnim(false, true)
        } else {
            // An unchanged length counts as not increased. For example, going from 2 to 2 runs the
            // shrink animation on slot 2.
            val increased: Boolean = textStr.length - currTextLen > 0
            currTextLen = textStr.length
            startTextChangedAnim(increased)
        }
    }
}
