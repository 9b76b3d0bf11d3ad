// Stand-in for Google Mobile Ads' native ad and its view: the types the app hooks paid events on and binds; none ever loads.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class NativeAd {
    abstract val responseInfo: ResponseInfo?
    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)
    abstract val headline: String?

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

/** The view a native ad is shown in, with the views that show its assets. */
class NativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null

    /**
     * Does nothing here, where the SDK registers the ad with the view.
     */
    fun setNativeAd(ad: NativeAd) {}
}
