/*
 * A plain mutable holder that a Builder and its popup share by reference.
 */
package com.fenvaro.xpopup.core;

/** How a popup behaves, set through XPopup.Builder. */
public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean isDarkTheme;
}
