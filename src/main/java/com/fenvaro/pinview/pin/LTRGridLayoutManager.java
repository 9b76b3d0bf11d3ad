/*
 * GridLayoutManager whose layout direction is fixed so cells keep the same column order under
 * right-to-left locales. Both constructors simply pass through to the superclass.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class LTRGridLayoutManager extends GridLayoutManager{

    public LTRGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LTRGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Always lay out left to right, whatever the locale direction
    @Override
    protected boolean isLayoutRTL() {
        return false;
    }
}
