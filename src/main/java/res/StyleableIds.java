/*
 * Exposes the attribute arrays of three custom views and the indexes into them, as used with
 * obtainStyledAttributes. Each int is a position in its view's array, not an attribute id.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Custom view attributes under the names their callers use.
 */
public final class StyleableIds {
    private StyleableIds() {
    }

    /**
     * The arrays are the same objects as in R, not copies.
     */
    public static final int[] EqArcSeekbar = R.styleable.EqArcSeekbar;
    /**
     * EqArcSeekbar's indexes cover a maximum, a progress value, progress and thumb attributes for
     * the on and off states, and a selected thumb.
     */
    public static final int EqArcSeekbar_eq_max = R.styleable.EqArcSeekbar_eq_max;
    public static final int EqArcSeekbar_eq_progress = R.styleable.EqArcSeekbar_eq_progress;
    public static final int EqArcSeekbar_eq_progress_off = R.styleable.EqArcSeekbar_eq_progress_off;
    public static final int EqArcSeekbar_eq_progress_on = R.styleable.EqArcSeekbar_eq_progress_on;
    public static final int EqArcSeekbar_eq_thumb_off = R.styleable.EqArcSeekbar_eq_thumb_off;
    public static final int EqArcSeekbar_eq_thumb_on = R.styleable.EqArcSeekbar_eq_thumb_on;
    public static final int EqArcSeekbar_eq_thumb_selected = R.styleable.EqArcSeekbar_eq_thumb_selected;
    public static final int[] PreviewSeekBar = R.styleable.PreviewSeekBar;
    public static final int PreviewSeekBar_preview = R.styleable.PreviewSeekBar_preview;
    public static final int[] ValueRadioButton = R.styleable.ValueRadioButton;
    public static final int ValueRadioButton_value = R.styleable.ValueRadioButton_value;
}
