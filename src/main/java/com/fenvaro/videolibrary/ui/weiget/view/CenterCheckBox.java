/*
 * Check box that shifts its left compound drawable so the drawable and the text sit centered
 * together, but only when gravity is exactly CENTER.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

public final class CenterCheckBox extends AppCompatCheckBox {
    public static final Companion Companion = new Companion();
    private static final String TAG = CenterCheckBox.class.getSimpleName();

    public CenterCheckBox(Context context) {
        super(context);
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After the normal draw, sets the drawable's left edge to half the width left over by the
     * drawable and the measured text. Example: width 300, drawable 40 and text 100 give
     * (300-40-100)/2 = 80. Any other gravity keeps offset 0. The bounds change after super.onDraw,
     * so it shows on a later draw pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable[] drawables = getCompoundDrawables();
        Drawable buttonDrawable = drawables[0];
        int translateX = 0;
        if (getGravity() == Gravity.CENTER) {
            float textLength = getPaint().measureText(getText().toString());
            translateX = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - textLength) / 2;
        }
        buttonDrawable.setBounds(translateX, 0, translateX + buttonDrawable.getIntrinsicWidth(), buttonDrawable.getIntrinsicHeight());
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
