/*
 * The Builder fills one PopupInfo, and asCustom puts that same object on the popup in place of its
 * own, so options set before or after asCustom reach the popup, and popups built from one Builder
 * share it.
 */
package com.fenvaro.xpopup;

import com.fenvaro.xpopup.core.BasePopupView;
import com.fenvaro.xpopup.core.PopupInfo;

/** Builds a popup's behaviour before it is shown. */
public final class XPopup {

    public static final class Builder {
        private final PopupInfo popupInfo = new PopupInfo();

        /** null leaves the default (a tap outside dismisses). */
        public Builder dismissOnTouchOutside(Boolean dismiss) {
            if (dismiss != null) {
                popupInfo.dismissOnTouchOutside = dismiss;
            }
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
