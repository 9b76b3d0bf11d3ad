/*
 * Edit text that takes its hint at construction, clears the platform hint and paints the saved
 * hint itself whenever the field is empty. Every constructor runs init, so mHint holds whatever
 * hint the attributes set. onDraw then draws that text left-aligned and vertically centered, with
 * a paint whose color follows the current state of the hint color list.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import util.DimensionUtil;

/**
 * 清空系统提示文字,改为自行在左侧绘制提示文字。
 */
public class FixedCursorEditText extends AppCompatEditText {
    private static final String TAG = "FixedCursorEditText";

    private Paint mHintPaint;
    private CharSequence mHint;
    /**
     * Last color given to mHintPaint. It starts at 0, so a state color is applied once it differs
     * from 0.
     */
    private int mCurHintTextColor;

    public FixedCursorEditText(Context context) {
        super(context);
        init();
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHint = getHint();
        // Clearing the platform hint keeps it from drawing under the custom one. Hints set after
        // construction do not reach mHint.
        setHint("");
        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Copied once, so later text size changes do not resize the hint.
        mHintPaint.setTextSize(getTextSize());
        mHintPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mHint) && TextUtils.isEmpty(getText())) {
            canvas.save();
            ColorStateList textColors = getHintTextColors();
            if (textColors != null) {
                int currentColor = textColors.getColorForState(getDrawableState(), 0);
                if (currentColor != mCurHintTextColor) {
                    mCurHintTextColor = currentColor;
                    mHintPaint.setColor(currentColor);
                }
            }

            Paint.FontMetricsInt fontMetricsInt = mHintPaint.getFontMetricsInt();
            // Centers the glyph box vertically; top is negative. Example: height 100, top -30 and
            // bottom 8 give (100-8-30)/2 + 30 = 61.
            int baseline = (getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            // The hint starts 5dp to the right of the left padding.
            canvas.drawText(mHint, 0, mHint.length(),
                    getPaddingLeft()+ DimensionUtil.dpToPx(getContext(), 5f),
                    baseline,
                    mHintPaint);
            canvas.restore();
        }
    }
}
