/*
 * Holds one platform, built by initialize, and routes every request through load. load finds the
 * engine for a slot, looks up the ad unit from the Application and wraps the caller's listener.
 * Interstitials are cached: one is loaded ahead, handed out once by showInterstitialAd and
 * reloaded after dismissal. Native ads arrive wrapped as NativeAdItem.
 */
package com.fenvaro.promotion.ads.helper

import adcore.AdConfigProvider
import adlistener.AdCallback
import adlistener.AdLoadListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.platform.AdsPlatform
import app.ads.revenue.AdmobPlatform
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import nativead.NativeAdItem

/**
 * The app's AdMob helper, one per process. Each request goes to the platform's engine of its slot
 * (0 banner, 1 interstitial, 3 native, 4 app-open), which asks the SDK; a failed load is logged and
 * told to the caller's listener.
 */
class AdsHelper private constructor(private val application: Application) {

    private var adsEnabled = true

    /**
     * Null until initialize runs. While it is null, load returns at once, so every earlier request
     * does nothing and no listener is told.
     */
    private var platform: AdsPlatform? = null

    /** The interstitial loaded ahead, until it is shown. */
    private var interstitial: InterstitialAd? = null

    /**
     * Starts the AdMob platform with its engines and loads an interstitial and an app-open ad
     * ahead; later calls do nothing.
     */
    fun initialize() {
        if (platform == null) {
            platform = AdmobPlatform.create().create().also { it.initSdk(application) }
            loadInterstitial(application)
            load(4, application, null, null)
        }
    }

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    fun showBanner(activity: Activity, container: ViewGroup) = load(0, activity, container, null)

    /** The banner of the second banner unit. */
    fun showAlternateBanner(activity: Activity, container: ViewGroup) = load(0, activity, container, null, index = 1)

    fun showLifecycleBanner(activity: Activity, container: ViewGroup) = showBanner(activity, container)

    /**
     * Shows the interstitial loaded ahead (one is asked for when none is) and returns whether it
     * shows; the callback is told only when one does, onClosed when it closes or cannot show.
     */
    fun showInterstitialAd(activity: Activity, scenario: String, force: Boolean = false, callback: AdCallback? = null): Boolean {
        // A load is started when nothing is cached. Unless it delivers before the next line, this
        // call returns false and the ad waits for a later call.
        if (interstitial == null) loadInterstitial(activity)
        val ad = interstitial ?: return false
        // Cleared before showing, so an ad is handed out once and a new load can fill the slot.
        interstitial = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                callback?.onShown()
            }

            override fun onAdDismissedFullScreenContent() {
                callback?.onClosed()
                // Only a dismissed ad triggers a reload here; after a failed show, the next call's
                // own load fills the slot.
                loadInterstitial(application)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                callback?.onClosed()
            }
        }
        ad.show(activity)
        return true
    }

    /** The listener gets the ad as a NativeAdItem to bind. */
    fun loadNativeAd(activity: Activity, container: ViewGroup, scenario: String, layoutId: Int, showLoading: Boolean, listener: AdLoadListener?) {
        // Slot 3 must deliver a NativeAd, or the cast throws ClassCastException.
        load(3, activity, null, listener) { listener?.onAdLoaded(NativeAdItem(it as NativeAd)) }
    }

    /** A native ad that loads is bound into the container before the listener is told. */
    fun loadInlineAd(activity: Activity, container: LinearLayout, scenario: String, layoutId: Int, showLoading: Boolean, listener: AdLoadListener?) {
        load(3, activity, null, listener) {
            val item = NativeAdItem(it as NativeAd)
            // Bound before the listener hears of it, so the listener finds the ad already in the
            // container.
            bindNativeAd(item, container)
            listener?.onAdLoaded(item)
        }
    }

    /** The container shows the ad's view, its headline in it. */
    fun bindNativeAd(ad: NativeAdItem, container: ViewGroup) {
        val headline = TextView(container.context).apply { text = ad.ad.headline }
        val adView = NativeAdView(container.context).apply {
            addView(headline)
            // The headline view is registered before setNativeAd, the order in which the SDK links
            // asset views to the ad.
            headlineView = headline
            setNativeAd(ad.ad)
        }
        container.removeAllViews()
        container.addView(adView)
    }

    private fun loadInterstitial(context: Context) = load(1, context, null, null) { interstitial = it as InterstitialAd }

    /** Asks the engine of the slot for an ad of the Application's unit for it (none: empty). */
    private fun load(slot: Int, context: Context, container: ViewGroup?, listener: AdLoadListener?, index: Int = 0, onLoaded: (Any) -> Unit = {}) {
        // With no platform, or no engine for the slot, the call ends quietly.
        val engine = platform?.getEngine(slot) ?: return
        // The Application picks the unit by slot and index; for example, showAlternateBanner asks
        // for slot 0, index 1.
        val adUnitId = (application as? AdConfigProvider)?.getAdUnitId(slot, index) ?: ""
        engine.load(context, adUnitId, container, object : AdLoadListener {
            // With the default onLoaded, the helper keeps nothing of the ad.
            override fun onAdLoaded(ad: Any) = onLoaded(ad)

            override fun onAdFailed(errorMsg: String) {
                Log.d(TAG, "${engine.javaClass.simpleName}: $errorMsg")
                // Logged under the engine's class name, then passed to the caller's listener if
                // there is one.
                listener?.onAdFailed(errorMsg)
            }
        })
    }

    companion object {
        private const val TAG = "AdsHelper"

        @Volatile
        private var instance: AdsHelper? = null

        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance ?: synchronized(this) { instance ?: AdsHelper(application).also { instance = it } }
    }
}
