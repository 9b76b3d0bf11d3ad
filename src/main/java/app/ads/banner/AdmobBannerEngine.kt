/*
 * Builds a fresh standard-size AdMob AdView for each load, puts it into the given container and
 * requests an ad. Success goes to AdRegistry's banner hook and then to the listener; failure goes
 * to the listener with the SDK's message.
 */
package app.ads.banner

import adlistener.AdLoadListener
import android.content.Context
import android.view.ViewGroup
import app.ads.engine.IAdsEngine
import app.ads.revenue.AdRegistry
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/** AdMob's banner engine: an ad view takes the container's place and loads. */
class AdmobBannerEngine private constructor() : IAdsEngine {
    override fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener) {
        val adView = AdView(context)
        adView.adUnitId = adUnitId
        adView.adSize = AdSize.BANNER
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AdRegistry.adViews.loaded(adView)
                listener.onAdLoaded(adView)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
        }
        // Clearing first leaves the new ad view as the container's only child. With a null
        // container the view still loads but is never attached.
        container?.removeAllViews()
        container?.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    class Factory {
        fun create(): IAdsEngine = AdmobBannerEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
