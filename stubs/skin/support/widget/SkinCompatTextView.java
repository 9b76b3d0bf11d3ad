package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

/** Stand-in for skin-support's SkinCompatTextView: its XML background and text colour follow the applied skin. */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);
    private int textColorRes;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        // Only text colour is read here, while skin-support's own text view also skins hint colour
        // and compound drawables.
        textColorRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, android.R.attr.textColor);
        applySkin();
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        if (textColorRes != 0) setTextColor(SkinCompatResources.getColorStateList(getContext(), textColorRes));
    }
}
