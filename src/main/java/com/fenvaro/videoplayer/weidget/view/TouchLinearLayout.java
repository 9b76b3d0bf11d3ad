/*
 * LinearLayout that tells an optional listener whether it is enabled each time an ACTION_UP
 * reaches its own onTouchEvent. After that, the normal LinearLayout handling runs unchanged.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class TouchLinearLayout extends LinearLayout {
    private TouchEventListener mTouchEventListener;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void addTouchEventListener(TouchEventListener  listener) {
        mTouchEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mTouchEventListener != null) mTouchEventListener.onTouched(isEnabled());
        }
        // The return value still comes from the base class, so the listener cannot change whether
        // the event is consumed.
        return super.onTouchEvent(event);
    }

}
