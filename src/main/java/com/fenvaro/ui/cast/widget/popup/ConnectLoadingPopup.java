/*
 * Full-screen popup that shows a loading animation and the name of the device being connected to,
 * with a close button. Companion.create wraps it in an XPopup builder that ignores taps outside.
 * initView looks up the three child views into fields that initData, initListener and the
 * animation hooks then use, so those hooks rely on initView having run first. The animation starts
 * once the show animation ends and is cancelled when the popup is destroyed. Closing runs the
 * optional callback, pauses the animation and dismisses.
 */
package com.fenvaro.ui.cast.widget.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.ui.cast.R;
import com.fenvaro.xpopup.core.BasePopupView;
import com.fenvaro.xpopup.impl.FullScreenAnimPopupView;
import com.google.android.material.card.MaterialCardView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fenvaro.xpopup.XPopup;

@SuppressLint("ViewConstructor")
public final class ConnectLoadingPopup extends FullScreenAnimPopupView {

    public static final Companion Companion = new Companion(null);
    private final String deviceName;
    /**
     * Optional action run when the close button is pressed; may be null.
     */
    private final Function0 callback;
    private LottieAnimationView loadingView;
    private AppCompatTextView deviceNameTv;
    private MaterialCardView closeLayout;

    public static final class Companion {
        private Companion() {
        }

        public final BasePopupView create(Context context, String deviceName, Function0 callback) {
            return new XPopup.Builder()
                    .dismissOnTouchOutside(Boolean.FALSE)
                    .asCustom(new ConnectLoadingPopup(context, deviceName, callback));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Default-argument constructor: bit 4 of the mask leaves the callback out.
    public ConnectLoadingPopup(Context context, String deviceName, Function0 callback, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 passes a null callback, while mask 0 keeps the one given.
        this(context, deviceName, (mask & 4) != 0 ? null : callback);
    }

    public ConnectLoadingPopup(Context context, String deviceName, Function0 callback) {
        super(context);
        this.deviceName = deviceName;
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cast_popup_connect_loading;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.cast_popup_connect_loading_container;
    }

    @Override
    protected void initData() {
        super.initData();
        if (this.deviceName != null) {
            // With deviceName "TV", the text becomes the localized connecting-to string followed
            // by "TV ..."; a null name leaves the layout's text untouched.
            this.deviceNameTv.setText(getContext().getString(R.string.cast_connecting_to) + this.deviceName + " ...");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOutsideCancel(false);
        this.closeLayout.setOnClickListener(view -> {
            Function0 listener = this.callback;
            if (listener != null) {
                // The callback runs before dismiss is called, while the popup is still showing.
                listener.invoke();
            }
            this.loadingView.pauseAnimation();
            dismiss();
        });
    }

    @Override
    protected void initView() {
        this.loadingView = findViewById(R.id.loading_view);
        this.deviceNameTv = findViewById(R.id.device_name_tv);
        this.closeLayout = findViewById(R.id.close_layout);
        // Dark theme gets a transparent close card; otherwise a fixed color is set.
        if (this.popupInfo.isDarkTheme) {
            this.closeLayout.setCardBackgroundColor(Color.TRANSPARENT);
            return;
        }
        this.closeLayout.setCardBackgroundColor(Color.parseColor("#969698"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.loadingView.cancelAnimation();
    }

    @Override
    protected void onStartAnimationShowEnd() {
        super.onStartAnimationShowEnd();
        this.loadingView.playAnimation();
    }
}
