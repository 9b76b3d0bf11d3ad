package app.ads.engine

import adlistener.AdLoadListener
import android.content.Context
import android.view.ViewGroup

/** Serves one ad slot of an ad platform (banner, interstitial, rewarded, native or app-open). */
interface IAdsEngine {
    /**
     * Asks the SDK for the slot's ad (a banner goes into container) and tells the listener the ad
     * that loads or why none did.
     */
    fun load(context: Context, adUnitId: String, container: ViewGroup?, listener: AdLoadListener)
}

/** The engine of the app-open slot. */
interface IAppOpenAdsEngine : IAdsEngine
