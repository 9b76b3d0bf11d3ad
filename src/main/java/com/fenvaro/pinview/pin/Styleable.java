/*
 * Re-exports the PinView attribute array and its PinLength index from resources.
 */
package com.fenvaro.pinview.pin;

import com.fenvaro.video.videoplayer5.R;

/** The keypad's XML attributes. */
public final class Styleable {
    private Styleable() {
    }

    public static final int[] PinView = R.styleable.PinView;
    public static final int PinLength = R.styleable.PinView_PinLength;
}
