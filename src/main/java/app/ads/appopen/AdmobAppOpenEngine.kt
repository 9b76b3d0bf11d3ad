/*
 * Loads an app-open ad for a unit id through AppOpenAdLoadTask with a default request. It reports
 * the ad to AdRegistry's app-open hook first and then to the listener. The container argument is
 * not used, and instances come only from the nested Factory.
 */
package app.ads.appopen

import adlistener.AdLoadListener
import ads.appopen.AppOpenAdLoadTask
import android.content.Context
import android.view.ViewGroup
import app.ads.engine.IAdsEngine
import app.ads.engine.IAppOpenAdsEngine
import app.ads.revenue.AdRegistry
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/** AdMob's app-open engine: loads an app-open ad through AppOpenAdLoadTask. */
class AdmobAppOpenEngine private constructor() : IAppOpenAdsEngine {
    override fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener) {
        AppOpenAdLoadTask(context, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // The registry hook runs before the listener, so any hook work is done by the time
                // the caller gets the ad.
                AdRegistry.appOpenAds.loaded(ad)
                listener.onAdLoaded(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailed(error.message)
        }).run()
    }

    class Factory {
        fun create(): IAdsEngine = AdmobAppOpenEngine()
    }

    companion object {
        fun create() = Factory()
    }
}
