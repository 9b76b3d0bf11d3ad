// Stand-in for Google Mobile Ads' an interstitial ad: the type the app hooks paid events on; none ever loads.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class InterstitialAd {
    abstract val adUnitId: String
    abstract val responseInfo: ResponseInfo?
    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)
}
