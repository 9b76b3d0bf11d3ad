/*
 * Rebuilds its dots whenever the length changes and repaints them on each update. setPinLength
 * replaces all children and clears them, and updateDot gives every dot a fresh ring drawable,
 * filled or empty by its position.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots, one per PIN digit; the first ones fill as digits are typed. */
public class IndicatorDots extends LinearLayout {
    private static final int DEFAULT_PIN_LENGTH = 4;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPinLength(DEFAULT_PIN_LENGTH);
    }

    public void setPinLength(int pinLength) {
        removeAllViews();
        // Dots are 14 dp with 7 dp on each side, so they sit 14 dp apart; at density 2 that is 28
        // px dots, 28 px apart.
        int size = Math.round(14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        updateDot(0);
    }

    /** Fills the first [length] dots. */
    public void updateDot(int length) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A length of 0 or less fills no dots; a length at or past the dot count fills them
            // all.
            shape.setColor(i < length ? Color.parseColor("#4589D0") : Color.TRANSPARENT);
            shape.setStroke(Math.round(getResources().getDisplayMetrics().density * 2), Color.parseColor("#828282"));
            getChildAt(i).setBackground(shape);
        }
    }
}
