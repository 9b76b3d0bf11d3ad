/*
 * Maps colour resource ids to the names callers use, and several names share one resource, so
 * recolouring that resource changes all of them. The values are ids, not colours: plain Context
 * getters return the app's own colour rather than the skin's.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Colours under the names their callers use; look them up through ResourceUtil to get the skin's.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int ACCENT = R.color.colorAccent;
    /**
     * ACTIVE, PRIMARY_VARIANT, SELECTED_TEXT, playlist_selected_text and t4_ui_color_primary all
     * name colorPrimary; give one its own resource to recolour it alone.
     */
    public static final int ACTIVE = R.color.colorPrimary;
    public static final int HINT = R.color.text_hint;
    public static final int ICON_SECONDARY = R.color.icon_secondary;
    public static final int ICON_TINT = R.color.icon_tint;
    /**
     * Same colour as ICON_SECONDARY. Likewise SECONDARY equals TEXT_SECONDARY,
     * operate_icon_tint_on equals ICON_TINT, and PRIMARY equals playlist_text.
     */
    public static final int INACTIVE = R.color.icon_secondary;
    public static final int ITEM_BACKGROUND = R.color.player_panel;
    public static final int PRIMARY = R.color.text_primary;
    public static final int PRIMARY_VARIANT = R.color.colorPrimary;
    public static final int SECONDARY = R.color.text_secondary;
    public static final int SECONDARY_VARIANT = R.color.player_option_background;
    public static final int SELECTED_BACKGROUND = R.color.item_selected_background;
    public static final int SELECTED_TEXT = R.color.colorPrimary;
    public static final int TEXT_SECONDARY = R.color.text_secondary;
    public static final int operate_icon_tint_off = R.color.icon_disabled;
    public static final int operate_icon_tint_on = R.color.icon_tint;
    public static final int playlist_selected_text = R.color.colorPrimary;
    public static final int playlist_text = R.color.text_primary;
    /**
     * systemBar and system_bar are one colour under two spellings.
     */
    public static final int systemBar = R.color.colorTopBar;
    public static final int system_bar = R.color.colorTopBar;
    public static final int t4_ui_color_primary = R.color.colorPrimary;
}
