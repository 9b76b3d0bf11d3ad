/*
 * Draws one path, a rounded rectangle with per-corner radii, filled by a single anti-aliased paint
 * whose shadow layer makes the shadow. The setters change the paint or the radii, invalidate, and
 * return this so they can be chained. draw rebuilds the path from the current bounds every time,
 * so a bounds change needs no extra call. Shadow size and colour are applied together, so they may
 * be set in either order.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled shape with its own radius at each corner and an optional shadow around it; the shape
 * is inset by the shadow size so the shadow fits inside the bounds.
 */
public class ShadowShapeDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds eight values as Path.addRoundRect wants them: an x and a y radius per corner,
     * clockwise from top left. Each corner gets equal x and y, so corners are circular.
     */
    private final float[] radii = new float[8];
    private int shadowSize;
    private int shadowColor;

    public ShadowShapeDrawable setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Reorders the arguments into clockwise order by swapping the last two. For example,
        // setRadius(8, 8, 0, 0) gives {8,8,8,8,0,0,0,0}, which rounds only the top corners.
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = corners[i];
        }
        invalidateSelf();
        return this;
    }

    public ShadowShapeDrawable setShadowSize(int size) {
        shadowSize = size;
        applyShadow();
        return this;
    }

    public ShadowShapeDrawable setShadowColor(int color) {
        shadowColor = color;
        applyShadow();
        return this;
    }

    public ShadowShapeDrawable setSolidColor(int color) {
        // Paint.setColor also sets the alpha, so a colour set after setAlpha replaces that alpha,
        // and a later setAlpha overrides the colour's.
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    private void applyShadow() {
        if (shadowSize > 0) {
            // Uses blur radius shadowSize with no offset, so the shadow spreads evenly on all
            // sides. A size of zero or less removes the shadow whatever the colour.
            paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF shape = new RectF(bounds);
        // Keeps the blur inside the bounds. With bounds 100 by 40 and shadowSize 6, the shape is
        // drawn 88 by 28 at (6, 6); a size of zero fills the full bounds.
        shape.inset(shadowSize, shadowSize);
        path.reset();
        path.addRoundRect(shape, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the rounded corners and the shadow leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
