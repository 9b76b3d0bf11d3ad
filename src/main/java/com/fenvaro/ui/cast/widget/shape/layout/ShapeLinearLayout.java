/*
 * Linear layout that paints its own background from rounded-corner, solid-color and shadow
 * settings read from XML attributes. The constructor reads the attributes into fields, then
 * intoBackground builds a shadow shape drawable from them and installs it. A background that is
 * already of that drawable type is reused and updated; any other is replaced by a new one.
 */
package com.fenvaro.ui.cast.widget.shape.layout;

import shape.ShadowShapeDrawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvaro.ui.cast.R;

public final class ShapeLinearLayout extends LinearLayout {
    /**
     * Corner radii in pixels, stored as floats though read as whole pixel sizes.
     */
    private float mBottomLeftRadius;
    private float mBottomRightRadius;
    private int mShadowColor;
    private int mShadowSize;
    private int mSolidColor;
    private float mTopLeftRadius;
    private float mTopRightRadius;

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    private final Drawable buildBackgroundDrawable() {
        // Any other background, such as one from android:background, is discarded in favour of a
        // new shadow shape drawable.
        ShadowShapeDrawable drawable = convertShapeDrawable(getBackground());
        refreshShapeDrawable(drawable);
        return drawable;
    }

    private final ShadowShapeDrawable convertShapeDrawable(Drawable drawable) {
        return drawable instanceof ShadowShapeDrawable ? (ShadowShapeDrawable) drawable : new ShadowShapeDrawable();
    }

    private final void refreshShapeDrawable(ShadowShapeDrawable drawable) {
        if (drawable != null) {
            drawable.setRadius(this.mTopLeftRadius, this.mTopRightRadius, this.mBottomLeftRadius, this.mBottomRightRadius);
        }
        if (drawable != null) {
            // Shadow color is applied to whatever setShadowSize returns, so it is set only when
            // that call gives back a drawable.
            ShadowShapeDrawable shadowed = drawable.setShadowSize(this.mShadowSize);
            if (shadowed != null) {
                shadowed.setShadowColor(this.mShadowColor);
            }
        }
        if (drawable == null) {
            return;
        }
        drawable.setSolidColor(this.mSolidColor);
    }

    public final void intoBackground() {
        Drawable drawable = buildBackgroundDrawable();
        // Software layer only when the shadow size is positive; with size 0 the layer type is left
        // as it is.
        if (isShadowEnable()) {
            // Shadows are drawn in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setBackground(drawable);
    }

    public final boolean isShadowEnable() {
        return this.mShadowSize > 0;
    }

    public ShapeLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShapeLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShapeLinearLayout);
        // The shared radius is the fallback for each corner: shapeRadius 8px with only
        // shapeTopLeftRadius 0 gives corners 0, 8, 8, 8.
        int radius = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeRadius, 0);
        this.mTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeTopLeftRadius, radius);
        this.mTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeTopRightRadius, radius);
        this.mBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeBottomLeftRadius, radius);
        this.mBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeBottomRightRadius, radius);
        this.mSolidColor = typedArray.getColor(R.styleable.ShapeLinearLayout_shapeSolidColor, 0);
        this.mShadowSize = typedArray.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeShadowSize, 0);
        this.mShadowColor = typedArray.getColor(R.styleable.ShapeLinearLayout_shapeShadowColor, 268435456);
        typedArray.recycle();
        // The background must be built after the attributes are read, since it takes every value
        // from the fields.
        intoBackground();
    }
}
