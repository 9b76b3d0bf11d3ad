/*
 * SwitchCompat with one extra call that plays the shake animation resource on the switch.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.SwitchCompat;

import res.AnimationIds;

public final class TouchSwitchCompat extends SwitchCompat {
    public TouchSwitchCompat(Context context) {
        super(context);
    }

    public TouchSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The animation is loaded from the given context on each call and replaces any animation
     * already running on this view.
     */
    public final void startShakeAnim(Context context) {
        this.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.shake));
    }
}
