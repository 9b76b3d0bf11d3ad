package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;


/** Stand-in for skin-support's SkinCompatFrameLayout: its XML background follows the applied skin. */
public class SkinCompatFrameLayout extends FrameLayout implements SkinCompatSupportable {
    /**
     * Unlike skin-support, setBackgroundResource isn't overridden: backgrounds set in code don't
     * follow skins.
     */
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatFrameLayout(Context context) {
        this(context, null);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
