/*
 * Maps dialog and sheet theme styles to caller names, with only four styles behind twelve names.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Dialog and sheet themes under the names their callers use.
 */
public final class StyleRes {
    private StyleRes() {
    }

    /**
     * THEME_DIALOG, THEME_LANDSCAPE and THEME_PORTRAIT equal playlist_dialog, dialog_landscape and
     * dialog_portrait.
     */
    public static final int THEME_DIALOG = R.style.playlist_dialog;
    public static final int THEME_LANDSCAPE = R.style.dialog_landscape;
    public static final int THEME_PORTRAIT = R.style.dialog_portrait;
    public static final int bottom_sheet = R.style.bottom_sheet;
    public static final int dialog_landscape = R.style.dialog_landscape;
    public static final int dialog_portrait = R.style.dialog_portrait;
    /**
     * bottom_sheet, info_sheet, list_sheet, sheetTheme, videoInfoSheet and videoOptionsSheet all
     * use bottom_sheet, so changing that style restyles every sheet.
     */
    public static final int info_sheet = R.style.bottom_sheet;
    public static final int list_sheet = R.style.bottom_sheet;
    public static final int playlist_dialog = R.style.playlist_dialog;
    public static final int sheetTheme = R.style.bottom_sheet;
    public static final int videoInfoSheet = R.style.bottom_sheet;
    public static final int videoOptionsSheet = R.style.bottom_sheet;
}
