/*
 * Exposes the search menu resource under the name callers inflate it by.
 */
package res;

import com.fenvaro.video.videoplayer5.R;

/**
 * Menus under the names their callers use.
 */
public final class MenuRes {
    private MenuRes() {
    }

    public static final int search_menu = R.menu.search_menu;
}
