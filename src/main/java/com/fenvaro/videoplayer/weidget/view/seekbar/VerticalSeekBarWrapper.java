/*
 * Adds nothing to FrameLayout's measuring, layout or drawing; it only holds its child, so the
 * child's own view decides how the band looks.
 */
package com.fenvaro.videoplayer.weidget.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds one equalizer band's VerticalSeekBar, which stands itself upright, and gives it the height
 * of the band column.
 */
public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form when the wrapper is declared in XML.
     */
    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
