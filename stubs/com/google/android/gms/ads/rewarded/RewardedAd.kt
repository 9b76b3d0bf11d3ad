// Stand-in for Google Mobile Ads' a rewarded ad: the type the app hooks paid events on; none ever loads.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class RewardedAd {
    abstract val adUnitId: String
    abstract val responseInfo: ResponseInfo?
    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)
}
