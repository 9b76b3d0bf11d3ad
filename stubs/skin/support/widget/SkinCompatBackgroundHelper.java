package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

/**
 * Stand-in for skin-support's background helper: remembers the background resource a view took
 * from XML (or was given later) and sets it again from the applied skin.
 */
public class SkinCompatBackgroundHelper {
    private final View view;
    private int backgroundRes;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    /** The resource id an XML attribute (or the style) of the view names, else 0. */
    static int resourceId(View view, AttributeSet attrs, int defStyleAttr, int attr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        backgroundRes = resourceId(view, attrs, defStyleAttr, android.R.attr.background);
        applySkin();
    }

    public void setBackgroundRes(int resId) {
        backgroundRes = resId;
        applySkin();
    }

    public void applySkin() {
        if (backgroundRes == 0) return;
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(SkinCompatResources.getDrawable(view.getContext(), backgroundRes));
        view.setPadding(l, t, r, b);
    }
}
