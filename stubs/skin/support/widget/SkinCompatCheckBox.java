package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import skin.support.content.res.SkinCompatResources;

/** Stand-in for skin-support's SkinCompatCheckBox: its XML background, text colour and button follow the applied skin. */
public class SkinCompatCheckBox extends AppCompatCheckBox implements SkinCompatSupportable {
    /**
     * Unlike skin-support, setBackgroundResource and setButtonDrawable(int) aren't overridden, so
     * a background or button set in code doesn't follow skins.
     */
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);
    private int textColorRes;
    private int buttonRes;

    public SkinCompatCheckBox(Context context) {
        this(context, null);
    }

    public SkinCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        textColorRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, android.R.attr.textColor);
        buttonRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, android.R.attr.button);
        applySkin();
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        if (textColorRes != 0) setTextColor(SkinCompatResources.getColorStateList(getContext(), textColorRes));
        if (buttonRes != 0) setButtonDrawable(SkinCompatResources.getDrawable(getContext(), buttonRes));
    }
}
