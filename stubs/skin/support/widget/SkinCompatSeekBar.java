/*
 * Reads the XML background and progress drawable ids at construction; each applySkin resets both
 * from the applied skin, leaving other drawables untouched.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import skin.support.content.res.SkinCompatResources;

/** Stand-in for skin-support's SkinCompatSeekBar: its XML background and progress drawable follow the applied skin. */
public class SkinCompatSeekBar extends AppCompatSeekBar implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);
    private int progressRes;

    public SkinCompatSeekBar(Context context) {
        this(context, null);
    }

    public SkinCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SkinCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        progressRes = SkinCompatBackgroundHelper.resourceId(this, attrs, defStyleAttr, android.R.attr.progressDrawable);
        applySkin();
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        if (progressRes != 0) setProgressDrawable(SkinCompatResources.getDrawable(getContext(), progressRes));
    }
}
