/*
 * Swipe refresh layout that toggles its parent's touch interception during each gesture. A
 * horizontally paging parent can take sideways drags, while vertical drags stay here for
 * pull-to-refresh.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 解决ViewPager之间滑动时 ViewPager与SwipeRefreshLayout滑动冲突的问题
 * */
public final class ViewPagerSwipeRefreshLayout extends SwipeRefreshLayout {
    private int startX;
    private int startY;
    /**
     * Set once a move is judged vertical. It keeps the parent blocked for the rest of the gesture,
     * until up or cancel clears it.
     */
    private boolean beginScrolll;

    public ViewPagerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                //屏蔽掉父类 viewGroup的滑动
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                beginScrolll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                beginScrolll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Compares distance from the down point. Example: dx 30 and dy 10 count as
                // horizontal, so the parent may intercept, unless an earlier move in this gesture
                // was vertical.
                if (Math.abs(x - startX) > Math.abs(y - startY)) {
                    if (!beginScrolll) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {

                    beginScrolll = true;
                    //屏蔽掉父类 viewGroup的滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
        }

        // Every event still goes through normal dispatch; only the parent's interception is
        // switched.
        return super.dispatchTouchEvent(ev);
    }
}
