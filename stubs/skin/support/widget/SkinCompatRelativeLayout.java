package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;


/** Stand-in for skin-support's SkinCompatRelativeLayout: its XML background follows the applied skin. */
public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {
    /**
     * Unlike skin-support, setBackgroundResource isn't overridden: backgrounds set in code don't
     * follow skins.
     */
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
