package com.fenvaro.promotion.ads.helper

import adlistener.AdCallback
import adlistener.AdLoadListener
import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ads.platform.AdsPlatform
import app.ads.revenue.AppOpenPromotionEngine
import nativead.NativeAdItem

/**
 * The app's AdMob helper, one per process. The ad SDK never fills here: banners leave their
 * container empty, no interstitial shows (the caller goes on at once) and native and inline loads
 * report their failure to the listener.
 */
class AdsHelper private constructor(private val application: Application) {

    private var adsEnabled = true

    private var platform: AdsPlatform? = null

    /** Starts the AdMob platform with its engines; later calls do nothing. */
    fun initialize() {
        if (platform == null) {
            platform = AppOpenPromotionEngine.create().create().also { it.initSdk(application) }
        }
    }

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    fun showBanner(activity: Activity, container: ViewGroup) {}

    fun showAlternateBanner(activity: Activity, container: ViewGroup) {}

    fun showLifecycleBanner(activity: Activity, container: ViewGroup) {}

    /** Returns whether an interstitial shows; the callback is told only when one does. */
    fun showInterstitialAd(activity: Activity, scenario: String, force: Boolean = false, callback: AdCallback? = null): Boolean =
        false

    fun loadNativeAd(activity: Activity, container: ViewGroup, scenario: String, layoutId: Int, showLoading: Boolean, listener: AdLoadListener?) {
        listener?.onAdFailed(NO_FILL)
    }

    fun loadInlineAd(activity: Activity, container: LinearLayout, scenario: String, layoutId: Int, showLoading: Boolean, listener: AdLoadListener?) {
        listener?.onAdFailed(NO_FILL)
    }

    fun bindNativeAd(ad: NativeAdItem, container: ViewGroup) {}

    companion object {
        private const val NO_FILL = "No fill."

        @Volatile
        private var instance: AdsHelper? = null

        @JvmStatic
        fun getInstance(application: Application): AdsHelper =
            instance ?: synchronized(this) { instance ?: AdsHelper(application).also { instance = it } }
    }
}
