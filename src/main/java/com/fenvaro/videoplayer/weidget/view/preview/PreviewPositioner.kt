/*
 * Keeps a floating preview FrameLayout lined up over a PreviewSeekBar's progress. The seek bar
 * finds the view by id and attaches it. After that, each progress or max change maps progress/max
 * to an x along the bar, clamped between the preview's laid-out left and its parent's inner right
 * edge. Nothing moves until attachPreview has run.
 */
package com.fenvaro.videoplayer.weidget.view.preview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

internal class PreviewPositioner(private val previewBar: PreviewSeekBar) {
    private var previewLayout: FrameLayout? = null
    private var attached = false

    private fun updatePosition(progress: Int, max: Int) {
        if (!attached) return

        val leftBounds = computeLeft(progress, max)

        previewLayout?.x = leftBounds.toFloat()
    }

    /**
     * Centres the preview on the progress point, then clamps it. With bar left 0, thumbOffset 20,
     * right 1020, progress 50 of 100 and preview width 200: 20 + 980*0.5 - 100 = 410, which is
     * kept because 410..610 fits. At progress 0 the value is -80, so the left bound is returned
     * instead.
     */
    private fun computeLeft(progress: Int, max: Int): Int {
        if (max == 0) return 0

        val layout = previewLayout ?: return 0

        val root = layout.parent as ViewGroup
        val params = layout.layoutParams as ViewGroup.MarginLayoutParams

        val normalizedProgress = progress.toFloat() / max
        // Setting x moves the view by translation, so this laid-out left stays a fixed lower bound
        // across updates.
        val previewLeft = layout.left

        // Right padding is only subtracted when the parent has an end padding
        val rightBound =
            root.width - (if (root.paddingEnd != 0) root.paddingRight else 0) - params.rightMargin

        val left = previewBar.thumbOffset
        val right = previewBar.right
        val previewLeftScale =
            previewBar.left + left + (right - left - (previewBar.left + left)) * normalizedProgress - layout.width / 2f
        val previewRightScale = previewLeftScale + layout.width
        return if (previewLeftScale >= previewLeft && previewRightScale <= rightBound) {
            previewLeftScale.toInt()
        } else {
            if (previewLeftScale < previewLeft) previewLeft else (rightBound - layout.width)
        }
    }

    // --- Public methods ---
    fun attachPreview(previewView: FrameLayout) {
        previewLayout = previewView
        previewView.visibility = View.INVISIBLE
        attached = true
    }

    fun isAttached(): Boolean {
        return attached
    }

    fun updateProgress(progress: Int, max: Int) {
        updatePosition(progress, max)
    }


    companion object {
        /**
         * Searches depth-first for the first FrameLayout with the id. -1 is the unset attribute
         * value and finds nothing.
         */
        fun findPreviewView(parent: ViewGroup, previewId: Int): FrameLayout? {
            if (previewId == -1) return null

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (child.id == previewId && child is FrameLayout) {
                    return child
                } else if (child is ViewGroup) {
                    val result: FrameLayout? =
                        findPreviewView(child, previewId)
                    if (result != null && result.id == previewId) {
                        return result
                    }
                }
            }
            return null
        }
    }
}
