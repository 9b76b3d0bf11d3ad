package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import skin.support.content.res.SkinCompatResources;

/** Stand-in for skin-support's SkinCompatImageView: its XML background, image and tint follow the applied skin. */
public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {
    /**
     * Unlike skin-support, setImageResource and setBackgroundResource aren't overridden, so an
     * image or background set in code doesn't follow skins.
     */
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);
    private int srcRes;
    private int tintRes;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        srcRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, android.R.attr.src);
        tintRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, androidx.appcompat.R.attr.tint);
        applySkin();
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        if (srcRes != 0) setImageDrawable(SkinCompatResources.getDrawable(getContext(), srcRes));
        if (tintRes != 0) setImageTintList(SkinCompatResources.getColorStateList(getContext(), tintRes));
    }
}
