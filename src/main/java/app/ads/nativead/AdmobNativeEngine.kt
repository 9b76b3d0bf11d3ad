/*
 * Loads one AdMob native ad through an AdLoader built on each call. Each delivered ad goes to
 * AdRegistry's native hook and then to the listener. The container is ignored, so the caller lays
 * out the ad.
 */
package app.ads.nativead

import adlistener.AdLoadListener
import android.content.Context
import android.view.ViewGroup
import app.ads.engine.IAdsEngine
import app.ads.revenue.AdRegistry
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

/** AdMob's native engine: loads a native ad through the SDK's native loader. */
class AdmobNativeEngine private constructor() : IAdsEngine {
    override fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener) {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { ad ->
                AdRegistry.nativeAds.loaded(ad)
                listener.onAdLoaded(ad)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    class Factory {
        fun create(): IAdsEngine = AdmobNativeEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
