/*
 * On the first show the inner layout is inflated into this view and the impl layout into the inner
 * one; the click check reads popupInfo each time, so a later change applies at once.
 */
package com.fenvaro.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.xpopup.core.BasePopupView;

/**
 * A popup over the whole screen: the inner layout (a ViewGroup) fills it and holds the impl
 * layout, the popup's own content. A tap on the inner layout outside the content dismisses it
 * unless that is turned off.
 */
public abstract class FullScreenAnimPopupView extends BasePopupView {

    public FullScreenAnimPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected abstract int getInnerLayoutId();

    @Override
    protected void onCreateContent() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup inner = (ViewGroup) inflater.inflate(getInnerLayoutId(), this, false);
        addView(inner);
        View content = inflater.inflate(getImplLayoutId(), inner, false);
        inner.addView(content);
        // A clickable content view consumes its own taps, so they never reach the inner layout's
        // listener.
        content.setClickable(true);
        inner.setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /**
     * Writes to the current popupInfo; asCustom swaps in the Builder's object, so a call made
     * before asCustom is lost.
     */
    public void setOutsideCancel(boolean outsideCancel) {
        popupInfo.dismissOnTouchOutside = outsideCancel;
    }
}
