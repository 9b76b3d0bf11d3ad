/*
 * Loads an AdMob interstitial for a unit id with a default request and hands it back unshown. The
 * loaded ad goes to AdRegistry's interstitial hook, then to the listener. The container argument
 * is ignored, and showing the ad is the caller's job.
 */
package app.ads.interstitial

import adlistener.AdLoadListener
import android.content.Context
import android.view.ViewGroup
import app.ads.engine.IAdsEngine
import app.ads.revenue.AdRegistry
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** AdMob's interstitial engine: loads an interstitial for the caller to show. */
class AdmobInterstitialEngine private constructor() : IAdsEngine {
    override fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener) {
        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                AdRegistry.interstitialAds.loaded(ad)
                listener.onAdLoaded(ad)
            }

            // Only the SDK's error message reaches the listener; the error code and domain are
            // dropped.
            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
        })
    }

    class Factory {
        fun create(): IAdsEngine = AdmobInterstitialEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
