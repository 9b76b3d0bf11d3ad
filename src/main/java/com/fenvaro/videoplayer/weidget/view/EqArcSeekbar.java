/*
 * Circular seek control that turns a drag around the view's center into a progress value from 0 to
 * mMax over a 285-degree arc. The constructors decode the track and thumb bitmaps, applying theme
 * overrides. onSizeChanged builds one matrix that fits those bitmaps into the view. onDraw then
 * paints the background track, a wedge of the lit track up to sweepDegree, and the thumb rotated
 * by that same angle. Touch moves, setProgress and setMax all route angle changes through
 * addDegree, which clamps the angle, derives mProgress and notifies the listener.
 */
package com.fenvaro.videoplayer.weidget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import res.DrawableRes;
import res.StyleableIds;

import skin.ThemeConfig;
public class EqArcSeekbar extends View {
    /**
     * Copied from onSizeChanged; drawing is skipped while either is zero.
     */
    private int mHeight;
    private int mWidth;
    private RectF progressOval;
    private Paint mPaint;
    private Paint mPaintOff;
    private Matrix mMatrix;
    private Bitmap bitmapProgress;
    private Bitmap bitmapProgressOn;
    private Bitmap bitmapProgressOff;
    private Bitmap bitmapThumbOn;
    private Bitmap bitmapThumbOff;
    private Bitmap bitmapThumbSelected;
    /**
     * Derived from sweepDegree in addDegree and kept in 0..mMax.
     */
    private int mProgress = 0;
    private int mMax = 100;
    private final int mMinDegree = 0;
    /**
     * Total arc span in degrees, so progress mMax corresponds to a sweepDegree of 285.
     */
    private final int mMaxDegree = 285;
    /**
     * Angle of the progress from the arc start, kept in 0..mMaxDegree; onDraw also uses it as the
     * thumb's rotation.
     */
    private float sweepDegree = 0;
    private PaintFlagsDrawFilter drawFilter;
    private OnProgressChangedListener onProgressChangedListener;
    /**
     * Angle of the previous touch point, so each MOVE adds only the change since the last event.
     */
    private float touchDegree;
    private float centerY;
    private float centerX;
    /**
     * Set on MOVE and cleared on DOWN, UP and CANCEL; it is passed to onProgressChanged.
     */
    private boolean fromUser;
    private boolean isPressed = false;

    /**
     * Forces the first addDegree call to notify the listener even when progress stays 0.
     */
    private boolean isInit = true;
    private ValueAnimator animator;
    private TouchEventListener mTouchEventListener;

    public EqArcSeekbar(Context context) {
        this(context, null);
    }

    public EqArcSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqArcSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        String theme = ThemeConfig.getInstance().getTheme();
        int progressRes = DrawableRes.image_choose_rim_off;
        int progressOffRes = DrawableRes.image_choose_rim_off;
        int progressOnRes = DrawableRes.image_choose_rim_on;
        int thumbOnRes = DrawableRes.image_choose_normal_off_x;
        int thumbOffRes = DrawableRes.image_choose_normal_off_x;
        int thumbSelectedRes = DrawableRes.image_choose_normal_off_x;
        // Drawable ids default to the built-in rims and thumb. Layout attributes override them,
        // and a named theme then overrides the lit rim and all three thumbs. The theme check runs
        // only inside this branch, so a view built without attributes keeps the defaults.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.EqArcSeekbar);
            mMax = typedArray.getInteger(StyleableIds.EqArcSeekbar_eq_max, 100);
            progressRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_progress, progressRes);
            progressOffRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_progress_off, progressOffRes);
            progressOnRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_progress_on, progressOnRes);
            thumbOnRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_thumb_on, thumbOnRes);
            thumbOffRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_thumb_off, thumbOffRes);
            thumbSelectedRes = typedArray.getResourceId(StyleableIds.EqArcSeekbar_eq_thumb_selected, thumbSelectedRes);

            if (TextUtils.equals(theme, "red")) {
                progressOnRes = DrawableRes.image_choose_rim_on_r;
                thumbOnRes = DrawableRes.image_choose_normal_on_r;
                thumbSelectedRes = thumbOnRes;
                thumbOffRes = thumbOnRes;
            } else if (TextUtils.equals(theme, "blue")) {
                progressOnRes = DrawableRes.image_choose_rim_on_b;
                thumbOnRes = DrawableRes.image_choose_normal_on_b;
                thumbSelectedRes = thumbOnRes;
                thumbOffRes = thumbOnRes;
            } else if (TextUtils.equals(theme, "green")) {
                progressOnRes = DrawableRes.image_choose_rim_on_g;
                thumbOnRes = DrawableRes.image_choose_normal_on_g;
                thumbSelectedRes = thumbOnRes;
                thumbOffRes = thumbOnRes;
            } else if (TextUtils.equals(theme, "purple")) {
                progressOnRes = DrawableRes.image_choose_rim_on_p;
                thumbOnRes = DrawableRes.image_choose_normal_on_p;
                thumbSelectedRes = thumbOnRes;
                thumbOffRes = thumbOnRes;
            }

            typedArray.recycle();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's pixel size without density scaling; the matrix built in
        // initBitmap does all the scaling.
        options.inScaled = false;
        bitmapProgress = BitmapFactory.decodeResource(getResources(), progressRes, options);
        bitmapProgressOff = BitmapFactory.decodeResource(getResources(), progressOffRes, options);
        bitmapProgressOn = BitmapFactory.decodeResource(getResources(), progressOnRes, options);
        bitmapThumbOn = BitmapFactory.decodeResource(getResources(), thumbOnRes, options);
        bitmapThumbOff = BitmapFactory.decodeResource(getResources(), thumbOffRes, options);
        bitmapThumbSelected = BitmapFactory.decodeResource(getResources(), thumbSelectedRes, options);
        mPaint = new Paint();
        mPaintOff = new Paint();
        progressOval = new RectF();
        mMatrix = new Matrix();
        // Anti-aliasing and bitmap filtering smooth the scaled and rotated bitmaps.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Fits the lit-track bitmap into the view, centered and with its aspect ratio kept. For
     * example, a 200x200 bitmap in a 400x300 view scales by 1.5 to 300x300 and is offset 50 px
     * horizontally. progressOval receives those mapped bounds and becomes the oval for drawArc.
     * Both shaders get the same local matrix, so shader pixels line up with the bitmaps drawn
     * through mMatrix.
     */
    private void initBitmap() {
        if (getWidth() > 0 && getHeight() > 0) {
            int bWidth = bitmapProgressOn.getWidth();
            int bHeight = bitmapProgressOn.getHeight();
            RectF src = new RectF(0, 0, bWidth, bHeight);
            RectF dst = new RectF(0, 0, mWidth, mHeight);
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            mMatrix.mapRect(progressOval, src);
            BitmapShader shader = new BitmapShader(bitmapProgressOn, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mMatrix);
            mPaint.setShader(shader);
            BitmapShader shaderOff = new BitmapShader(bitmapProgressOff, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderOff.setLocalMatrix(mMatrix);
            mPaintOff.setShader(shaderOff);
            // Center of the view, used as the pivot for touch angles.
            centerX = mWidth * 0.5f;
            centerY = mHeight * 0.5f;

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped until onSizeChanged has given a size, because the matrix and shaders are built
        // there.
        if (mWidth > 0 && mHeight > 0) {
            canvas.setDrawFilter(drawFilter);
            // The dim track is drawn in full as the background.
            canvas.drawBitmap(bitmapProgress, mMatrix, mPaint);

            if (mProgress > 0 && mProgress < mMax) {
                if (isEnabled()) {
                    // An angle of -232.5 degrees, measured clockwise from the positive x axis,
                    // equals 127.5 (lower left). Adding the full 285 ends at 52.5 (lower right),
                    // leaving a 75-degree gap centered at the bottom. Because useCenter is true, a
                    // pie wedge is drawn, and the paint's shader fills it with the matching part
                    // of the lit or off bitmap.
                    canvas.drawArc(progressOval, -232.5f, sweepDegree, true, mPaint);
                } else {
                    canvas.drawArc(progressOval, -232.5f, sweepDegree, true, mPaintOff);
                }
            } else if (mProgress == mMax) {
                if (isEnabled()) {
                    canvas.drawBitmap(bitmapProgressOn, mMatrix, mPaint);
                } else {
                    canvas.drawBitmap(bitmapProgressOff, mMatrix, mPaint);
                }
            }
            // Rotating the canvas about the center by sweepDegree carries the thumb image, drawn
            // through the same matrix, from the arc start to the current angle; for this reason
            // the thumb is drawn last.
            canvas.rotate(sweepDegree, getWidth() * 0.5f, getHeight() * 0.5f);
            if (isEnabled()) {
                if (isPressed) {
                    canvas.drawBitmap(bitmapThumbSelected, mMatrix, mPaint);
                } else {
                    canvas.drawBitmap(bitmapThumbOn, mMatrix, mPaint);
                }
            } else {
                canvas.drawBitmap(bitmapThumbOff, mMatrix, mPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is capped at the width, so specs of 300 wide and 500 tall measure as 300x300,
        // while a shorter height is kept.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height > width ? width : height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        initBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the touch and only reports it to the touch listener.
        if (!isEnabled()) {
            if (mTouchEventListener != null) {
                mTouchEventListener.onTouched(isEnabled());
            }
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fromUser = false;
                touchDegree = touchAngle(centerX, centerY, x, y);
                isPressed = true;
                // Stops ancestor views from intercepting the rest of the gesture while the thumb
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                fromUser = true;
                float nowDegree = touchAngle(centerX, centerY, x, y);
                // Only the change in angle is applied. Crossing the point where touchAngle wraps
                // from just under 360 to just over 0 gives a jump near ±360, which is folded back:
                // a previous angle of 350 and a new one of 5 give -345, and adding 360 yields +15.
                float deltaDegree = nowDegree - touchDegree;
                if (deltaDegree < -270) {
                    deltaDegree += 360;
                } else if (deltaDegree > 270) {
                    deltaDegree -= 360;
                }
                addDegree(deltaDegree);
                touchDegree = nowDegree;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fromUser = false;
                isPressed = false;
                // The listener gets onStopTrackingTouch on every release or cancel, even when no
                // move happened.
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onStopTrackingTouch(this);
                }
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return true;
    }


    // Angle in degrees of the touch point around the center
    private float touchAngle(float centerX, float centerY, float nowX, float nowY) {
        // Screen y grows downward, so these angles grow clockwise, matching the canvas rotation in
        // onDraw. The atan of |dy/dx| is placed into its quadrant: dx -1 and dy 1 give 45 degrees,
        // and then 180 - 45 = 135.
        float width = nowX - centerX;
        float height = nowY - centerY;
        double angleRad;


        if (width != 0) {
            double angle = Math.atan(Math.abs(height / width));
            if (width > 0) {
                if (height >= 0) {
                    angleRad = angle;
                } else {
                    angleRad = 2f * Math.PI - angle;
                }
            } else {
                if (height >= 0) {
                    angleRad = Math.PI - angle;
                } else {
                    angleRad = angle + Math.PI;
                }
            }
        } else {
            // With dx zero, a point straight below gives 90 and a point straight above, or the
            // center itself, gives -90.
            if (height > 0) {
                angleRad = Math.PI / 2f;
            } else {
                angleRad = -Math.PI / 2f;
            }
        }
        return (float) (180f * angleRad / Math.PI);
    }

    /**
     * Adds an angle change, derives progress from the clamped angle, and notifies and redraws only
     * when that progress differs.
     */
    private void addDegree(float degree) {
        sweepDegree += degree;
        // The angle is clamped to 0..mMaxDegree, so dragging past either end stops there.
        if (sweepDegree > mMaxDegree) {
            sweepDegree = mMaxDegree;
        }
        if (sweepDegree < 0) {
            sweepDegree = 0;
        }
        int progress = 0;
        try {
            // Progress is the angle's share of the arc, rounded to an int; for example, mMax 100
            // and a sweep of 142.5 give 50.
            progress = Math.round(1f * mMax * sweepDegree / mMaxDegree);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mProgress != progress || isInit) {
            mProgress = progress;
            isInit = false;
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(progress, fromUser);
            }
            invalidate();
        }
    }


    /**
     * Rebuilds the angle from zero, so the result depends only on progress: with mMax 100,
     * progress 40 gives 40*285/100 = 114 degrees. An input of 150 clamps to 285 and reports mMax.
     */
    private void setProgressInternal(int progress) {
        sweepDegree = 0;
        addDegree(1f * progress * mMaxDegree / mMax);
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
        // The angle is set again from the progress, clamped to the new max, so it matches the
        // progress on the new scale.
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        setProgressInternal(mProgress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public interface OnProgressChangedListener {
        void onStopTrackingTouch(EqArcSeekbar seekBar);

        void onProgressChanged(int progress, boolean fromUser);
    }

    public void setProgress(int progress) {
        setProgressInternal(progress);
    }

    /**
     * With animation, any running animator is cancelled and a new one steps the integer progress
     * from the current value to the target over 500 ms. Each frame goes through
     * setProgressInternal, so the listener hears every distinct value on the way.
     */
    public void setProgress(int progress, boolean animator) {
        if (animator) {
            if (this.animator != null) {
                this.animator.cancel();
            }
            this.animator = ValueAnimator.ofInt(mProgress, progress);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setProgressInternal(value);
                }
            });
            this.animator.setDuration(500).start();
        } else {
            setProgressInternal(progress);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() jumps a running animation to its final value, leaving progress at the target
        // rather than partway.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Holds a single listener, and a later call replaces it; it is called only while the view is
     * disabled.
     */
    public void addTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

}
