/*
 * Loads an AdMob rewarded ad for a unit id with a default request and returns it unshown.
 * AdRegistry's rewarded hook sees the ad first, then the listener. The container argument is
 * ignored, and showing the ad and granting the reward are left to the caller.
 */
package app.ads.rewarded

import adlistener.AdLoadListener
import android.content.Context
import android.view.ViewGroup
import app.ads.engine.IAdsEngine
import app.ads.revenue.AdRegistry
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/** AdMob's rewarded engine: loads a rewarded ad for the caller to show. */
class AdmobRewardedEngine private constructor() : IAdsEngine {
    override fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener) {
        RewardedAd.load(context, adUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // The hook runs before the listener, so the registry has the ad before the caller
                // acts on it.
                AdRegistry.rewardedAds.loaded(ad)
                listener.onAdLoaded(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
        })
    }

    class Factory {
        fun create(): IAdsEngine = AdmobRewardedEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
