/*
 * Maps image resource ids, all of them drawables, to caller names. Several names are aliases of
 * one drawable, and some overlap with DrawableRes.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Images under the names their callers use.
 */
public final class ImageRes {
    private ImageRes() {
    }

    /**
     * LAYOUT_GRID, layoutModeAlternateIcon and t4_ui_icon_subtitle_grid all show ic_layout_grid.
     * LAYOUT_LIST, layoutModeDefaultIcon and t4_ui_icon_subtitle_list all show ic_layout_list.
     */
    public static final int LAYOUT_GRID = R.drawable.ic_layout_grid;
    public static final int LAYOUT_LIST = R.drawable.ic_layout_list;
    public static final int confirm_background = R.drawable.bg_confirm;
    public static final int layoutModeAlternateIcon = R.drawable.ic_layout_grid;
    public static final int layoutModeDefaultIcon = R.drawable.ic_layout_list;
    /**
     * modeIconOff and modeIconOn are drawables of their own, apart from the numbered play mode
     * icons in DrawableRes.
     */
    public static final int modeIconOff = R.drawable.ic_play_mode_off;
    public static final int modeIconOn = R.drawable.ic_play_mode_on;
    /**
     * placeholder and video_placeholder are the same drawable as DrawableRes.PLACEHOLDER.
     */
    public static final int placeholder = R.drawable.ic_video_placeholder;
    /**
     * Each of the remaining t4_ui_icon_subtitle_ names keeps the drawable of the same name.
     */
    public static final int t4_ui_icon_subtitle_date_early = R.drawable.t4_ui_icon_subtitle_date_early;
    public static final int t4_ui_icon_subtitle_date_late = R.drawable.t4_ui_icon_subtitle_date_late;
    public static final int t4_ui_icon_subtitle_early = R.drawable.t4_ui_icon_subtitle_early;
    public static final int t4_ui_icon_subtitle_grid = R.drawable.ic_layout_grid;
    public static final int t4_ui_icon_subtitle_larger = R.drawable.t4_ui_icon_subtitle_larger;
    public static final int t4_ui_icon_subtitle_late = R.drawable.t4_ui_icon_subtitle_late;
    public static final int t4_ui_icon_subtitle_less = R.drawable.t4_ui_icon_subtitle_less;
    public static final int t4_ui_icon_subtitle_list = R.drawable.ic_layout_list;
    public static final int t4_ui_icon_subtitle_more = R.drawable.t4_ui_icon_subtitle_more;
    public static final int t4_ui_icon_subtitle_nameafter = R.drawable.t4_ui_icon_subtitle_nameafter;
    public static final int t4_ui_icon_subtitle_nameward = R.drawable.t4_ui_icon_subtitle_nameward;
    public static final int t4_ui_icon_subtitle_smaller = R.drawable.t4_ui_icon_subtitle_smaller;
    public static final int video_placeholder = R.drawable.ic_video_placeholder;
}
