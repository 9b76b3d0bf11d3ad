/*
 * A SeekBar that can draw two bitmap markers, A and B, on its track, and that drives a
 * PreviewPositioner so a preview view follows progress. Each constructor reads the preview view id
 * from attributes. Layouts search the root view for that id until a preview attaches, and setMax
 * or setProgress then reposition it. showALoop and showBLoop set a marker's state and request a
 * redraw.
 */
package com.fenvaro.videoplayer.weidget.view.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatSeekBar

import res.DrawableRes
import res.StyleableIds
class PreviewSeekBar : AppCompatSeekBar {
    private val TAG = PreviewSeekBar::class.java.simpleName

    /**
     * A null context throws at once because of the !! assertions.
     */
    constructor(context: Context?) : super(context!!) {
        init(context!!, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(context!!, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        init(context!!, attrs)
    }

    /**
     * Null until init() runs in a constructor body, so setMax or setProgress calls made before
     * that skip the preview update.
     */
    private var delegate: PreviewPositioner? = null
    private var previewId = -1
    private fun init(context: Context, attrs: AttributeSet?) {
        delegate = PreviewPositioner(this)
        val typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                StyleableIds.PreviewSeekBar,
                0,
                0
            )
        // The value is -1 when the attribute is absent, and findPreviewView then returns null.
        previewId = typedArray.getResourceId(
            StyleableIds.PreviewSeekBar_preview,
            -1
        )
        typedArray.recycle()
    }

    private val bitmapA: Bitmap? =  BitmapFactory.decodeResource(context.resources, DrawableRes.preview_bar_a)
    private val bitmapB: Bitmap? =  BitmapFactory.decodeResource(context.resources, DrawableRes.preview_bar_b)
    private var aLoop: Boolean = false
    private var bLoop: Boolean = false
    private var aProgress : Double = 0.0
    private var bProgress: Double = 0.0
    private var aLeft: Float = 0f
    private var aTop: Float = 0f
    private var bLeft: Float = 0f
    private var bTop: Float = 0f

    /**
     * progress scales the track width, and the marker is drawn only while loop is true.
     */
    fun showALoop(loop: Boolean, progress: Double) {
        this.aLoop = loop
        this.aProgress = progress
        invalidate()
    }

    fun showBLoop(loop: Boolean, progress: Double) {
        this.bLoop = loop
        this.bProgress = progress
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (aLoop) {
            bitmapA?.let{
                // The x is the track width times progress: width 1000 with 20 padding on each side
                // and progress 0.25 gives 960*0.25 = 240. The top centres the bitmap vertically.
                aLeft = ((width - paddingStart - paddingEnd) * aProgress).toFloat()
                aTop = (height * 0.5 - it.height * 0.5).toFloat()
                canvas.drawBitmap(it, aLeft, aTop, Paint())
            }
        }
        if (bLoop) {
            val thumbWidth: Int = thumb?.intrinsicWidth ?: 0
            bitmapB?.let{
                // B is shifted right by the thumb width plus a third of it, using integer
                // division. A 30-pixel thumb adds 40, so the same 0.25 gives 280.
                bLeft = (thumbWidth + thumbWidth / 3 + ((width - paddingStart - paddingEnd) * bProgress)).toFloat()
                bTop = (height * 0.5 - it.height * 0.5).toFloat()
                canvas.drawBitmap(it, bLeft, bTop, Paint())
            }
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // The search repeats on every layout until a preview attaches, so an id that is never
        // found walks the view tree each time.
        if (delegate != null && !delegate!!.isAttached()) {
            val root = rootView as ViewGroup
            root.let {
                val preview: FrameLayout? =
                    PreviewPositioner.findPreviewView(it, previewId)
                preview?.let {
                    delegate!!.attachPreview(it)
                }
            }

        }
    }

    override fun setMax(max: Int) {
        super.setMax(max)
        // The current progress goes with the new max so the preview follows the new ratio.
        delegate?.updateProgress(progress, max)
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        delegate?.updateProgress(progress, max)
    }
}
