/*
 * Maps drawable resource ids to caller names, and many names share one drawable, so replacing a
 * drawable changes every alias at once. Some icons and placeholders also appear in ImageRes, which
 * reads the same drawable resources.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Drawables under the names their callers use.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int ACTIVE_BACKGROUND = R.drawable.bg_control_active;
    public static final int CONTROL_BACKGROUND = R.drawable.bg_control;
    /**
     * Same drawable as CONTROL_BACKGROUND, so an inactive control looks like a plain one; only
     * ACTIVE_BACKGROUND differs.
     */
    public static final int INACTIVE_BACKGROUND = R.drawable.bg_control;
    public static final int PLACEHOLDER = R.drawable.ic_video_placeholder;
    /**
     * PLAY_MODE_ICON_0 to 3 and ic_play_mode_0 to 3 are the same four drawables.
     */
    public static final int PLAY_MODE_ICON_0 = R.drawable.ic_play_mode_0;
    public static final int PLAY_MODE_ICON_1 = R.drawable.ic_play_mode_1;
    public static final int PLAY_MODE_ICON_2 = R.drawable.ic_play_mode_2;
    public static final int PLAY_MODE_ICON_3 = R.drawable.ic_play_mode_3;
    /**
     * PROGRESS_BAR and vertical_seekbar_progress share seekbar_progress; the disabled look has its
     * own drawable.
     */
    public static final int PROGRESS_BAR = R.drawable.seekbar_progress;
    public static final int ic_play_mode_0 = R.drawable.ic_play_mode_0;
    public static final int ic_play_mode_1 = R.drawable.ic_play_mode_1;
    public static final int ic_play_mode_2 = R.drawable.ic_play_mode_2;
    public static final int ic_play_mode_3 = R.drawable.ic_play_mode_3;
    public static final int ic_video_placeholder = R.drawable.ic_video_placeholder;
    /**
     * Selection marks come in two styles, normal and rim. Each has an off drawable and on
     * drawables ending in a letter, and only the rim style also has an on drawable without a
     * letter.
     */
    public static final int image_choose_normal_off_x = R.drawable.image_choose_normal_off_x;
    public static final int image_choose_normal_on_b = R.drawable.image_choose_normal_on_b;
    public static final int image_choose_normal_on_g = R.drawable.image_choose_normal_on_g;
    public static final int image_choose_normal_on_p = R.drawable.image_choose_normal_on_p;
    public static final int image_choose_normal_on_r = R.drawable.image_choose_normal_on_r;
    public static final int image_choose_rim_off = R.drawable.image_choose_rim_off;
    public static final int image_choose_rim_on = R.drawable.image_choose_rim_on;
    public static final int image_choose_rim_on_b = R.drawable.image_choose_rim_on_b;
    public static final int image_choose_rim_on_g = R.drawable.image_choose_rim_on_g;
    public static final int image_choose_rim_on_p = R.drawable.image_choose_rim_on_p;
    public static final int image_choose_rim_on_r = R.drawable.image_choose_rim_on_r;
    /**
     * PLACEHOLDER, ic_video_placeholder, playlist_placeholder and videoPlaceholder are all
     * ic_video_placeholder.
     */
    public static final int playlist_placeholder = R.drawable.ic_video_placeholder;
    public static final int preview_bar_a = R.drawable.preview_bar_a;
    public static final int preview_bar_b = R.drawable.preview_bar_b;
    public static final int vertical_seekbar_progress = R.drawable.seekbar_progress;
    public static final int vertical_seekbar_progress_disabled = R.drawable.seekbar_progress_disabled;
    public static final int videoPlaceholder = R.drawable.ic_video_placeholder;
}
