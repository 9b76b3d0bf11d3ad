/*
 * The Dialog uses a translucent, untitled theme with a cleared window background, so only this
 * view's own drawing shows. It is built on the first show and kept, so later shows skip the
 * content and init steps and only redisplay it.
 */
package com.fenvaro.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup: a view shown full screen in its own Dialog. Its views are made on the first show, then
 * initView, initListener and initData run in that order; onStartAnimationShowEnd follows once it
 * is on screen, and onDestroy when it is dismissed.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Inflates the popup's layouts into this view. */
    protected abstract void onCreateContent();

    public BasePopupView show() {
        if (dialog == null) {
            onCreateContent();
            initView();
            initListener();
            initData();
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs for every way the Dialog closes, back key included, not only for calls to
            // dismiss.
            dialog.setOnDismissListener(d -> onDestroy());
        }
        dialog.show();
        // Posted to the view's message queue, so the hook runs after show has returned.
        post(this::onStartAnimationShowEnd);
        return this;
    }

    public void dismiss() {
        // Before the first show, or when already hidden, nothing happens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void onStartAnimationShowEnd() {
    }

    public void onDestroy() {
    }
}
