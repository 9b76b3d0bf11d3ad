/*
 * SeekBar shown bottom-to-top. Measurement and size changes are passed to the base class with
 * width and height swapped, and onDraw rotates the canvas so the base class's horizontal drawing
 * runs upward. Touch handling is replaced: a drag starts only when ACTION_DOWN lands near the
 * thumb, moves set progress from the touch's y, and the stored change listener gets start and stop
 * calls. fromUser marks that drag span.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import res.DrawableRes;

import skin.support.widget.SkinCompatSupportable;
import resource.ResourceUtil;
public class VerticalSeekBar extends AppCompatSeekBar implements SkinCompatSupportable {
    /**
     * Half-height of the touch band around the thumb, in dp; isWithinThumb multiplies it by the
     * display density.
     */
    private static final float THUMB_SLOP = 25f;
    /**
     * Kept here because onTouchEvent calls the start and stop methods directly; it is also handed
     * to the base class.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private boolean mIsMovingThumb = false;
    private boolean fromUser = false;
    private TouchEventListener mTouchEventListener;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor applies the skin's progress drawable.
        applySkin();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }

    public VerticalSeekBar(Context context) {
        super(context);
        applySkin();
    }

    @Override
    public void applySkin() {
        setProgressDrawable(ResourceUtil.getDrawable(getContext(), DrawableRes.vertical_seekbar_progress));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays out its drawables for a horizontal bar whose length is this view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as if rotated, then the measured size is swapped back, so a horizontal result
        // of 400x40 becomes 40 wide and 400 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // rotate(-90) followed by translate(-height, 0) maps a point (x, y) drawn by the base
        // class to (y, height - x). Progress 0 at x = 0 therefore appears at the bottom and full
        // progress appears at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (mTouchEventListener != null) mTouchEventListener.onTouched(isEnabled());
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that start away from the thumb return false, so this view gets no more
                // events from that gesture.
                if (isWithinThumb(event)) {
                    setFromUser(true);
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mIsMovingThumb = true;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMovingThumb) {
                    int max = this.getMax();
                    // Progress is measured from the bottom: max 100, height 400 and y 100 give 100
                    // - 25 = 75. A y outside the view yields values beyond the range, which
                    // setProgress limits.
                    setProgress(max - (int) (max * event.getY() / getHeight()));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                mIsMovingThumb = false;
                setFromUser(false);
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    // Whether the touch lies within THUMB_SLOP dp of the current thumb position
    private boolean isWithinThumb(MotionEvent event) {
        float thumbPos = this.getProgress();
        float density = getResources().getDisplayMetrics().density;
        float viewHeight = this.getHeight();
        float yPos = event.getY();
        float max = this.getMax();
        // Converts y plus and minus the slop into progress values the same way a move does. With
        // max 100, height 400, density 2 (a 50 px slop) and y 200, this gives 100 - 62 = 38 and
        // 100 - 37 = 63, so a thumb at 38..63 is accepted.
        float upperLimit = max - (int) ((max * (yPos + THUMB_SLOP * density)) / viewHeight);
        float lowerLimit = max - (int) ((max * (yPos - THUMB_SLOP * density)) / viewHeight);
        return thumbPos >= upperLimit && thumbPos <= lowerLimit;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the base class's size handling with swapped dimensions after each progress
        // change, keeping the rotated drawing in step.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }


    @Override
    public void setProgressDrawable(Drawable progressDrawable) {
        super.setProgressDrawable(progressDrawable);
    }

    public void setSkinProgressDrawable() {
        // Swaps between the enabled and disabled progress drawables while keeping the old
        // drawable's bounds and the current progress. Progress is dropped to 0 and then restored,
        // so the restore is a real change applied to the new drawable.
        Rect rect = getProgressDrawable().getBounds();
        int progress = getProgress();
        setProgress(0);
        if (!super.isEnabled()) {
            setProgressDrawable(ResourceUtil.getDrawable(getContext(), DrawableRes.vertical_seekbar_progress_disabled));
        } else {
            setProgressDrawable(ResourceUtil.getDrawable(getContext(), DrawableRes.vertical_seekbar_progress));
        }
        getProgressDrawable().setBounds(rect);
        setProgress(progress);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * True from a thumb ACTION_DOWN until release or cancel.
     */
    public boolean getFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Holds a single listener, called only when a touch arrives while the bar is disabled.
     */
    public void addTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

}
