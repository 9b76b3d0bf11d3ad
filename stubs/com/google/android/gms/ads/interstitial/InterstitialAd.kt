// Stand-in for Google Mobile Ads' interstitial ad: every load fails with "no fill" at once, so none is ever shown.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class InterstitialAd {
    abstract val adUnitId: String
    abstract val responseInfo: ResponseInfo?
    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)
    abstract var fullScreenContentCallback: FullScreenContentCallback?
    abstract fun show(activity: Activity)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // The callback fails before load returns, where the SDK calls it back later on the
            // main thread.
            callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
