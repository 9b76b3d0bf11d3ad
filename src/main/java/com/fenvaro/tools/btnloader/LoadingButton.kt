/*
 * Draws the spinner over the button instead of swapping views. start hides the text by making it
 * transparent, and onDraw paints the drawable centred while isLoading holds. The drawable's
 * callback and verifyDrawable together let its animation frames redraw the button.
 */
package com.fenvaro.tools.btnloader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A button that turns into a spinner while its work runs: start() shows the spinner in place of
 * the text, complete(success) brings the text back and tells the listener how the work ended.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    interface OnStatusChangedListener {
        fun onCompleted(success: Boolean) {}
    }

    val loadingDrawable = CircularProgressDrawable(context).apply { setColorSchemeColors(Color.WHITE) }
    private var listener: OnStatusChangedListener? = null
    private var shrinkShape = 0
    private var savedTextColor = textColors
    var isLoading = false
        private set

    init {
        loadingDrawable.callback = this
    }

    fun setOnStatusChangedListener(listener: OnStatusChangedListener) {
        this.listener = listener
    }

    /** 0: the button keeps its own shape while loading. */
    fun setShrinkShape(shape: Int) {
        shrinkShape = shape
    }

    fun start() {
        // Guards re-entry, which would otherwise save the transparent colour and lose the real
        // one.
        if (isLoading) return
        isLoading = true
        // Not clickable while loading, so taps cannot start the work twice.
        isClickable = false
        savedTextColor = textColors
        setTextColor(Color.TRANSPARENT)
        loadingDrawable.start()
        invalidate()
    }

    fun complete(success: Boolean) {
        isLoading = false
        // complete runs all its steps and tells the listener even when start was never called.
        isClickable = true
        loadingDrawable.stop()
        setTextColor(savedTextColor)
        invalidate()
        listener?.onCompleted(success)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === loadingDrawable || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isLoading) return
        // The spinner is half the height: a 96 px button gives 48 px bounds and a radius of 24
        // minus the stroke width.
        val size = (height * 0.5f).toInt()
        loadingDrawable.centerRadius = size / 2f - loadingDrawable.strokeWidth
        loadingDrawable.setBounds((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        loadingDrawable.draw(canvas)
    }
}
