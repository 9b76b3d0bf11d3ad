// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the core classes the app names.
// No ad ever loads ("no fill"); nothing reaches a network.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

/** The SDK's start: there is no service to reach. */
object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

/** An ad's paid amount: micros of the currency, with the precision type 0 to 3. */
class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

class AdapterResponseInfo(val adSourceName: String)

class ResponseInfo(val loadedAdapterResponseInfo: AdapterResponseInfo?)

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

class AdError(val code: Int, val message: String)

class AdSize private constructor() {
    companion object {
        @JvmField
        val BANNER = AdSize()
    }
}

/** Told when a full-screen ad shows, closes or cannot show. */
abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

/** Told how an ad view's or a native loader's request ends. */
abstract class AdListener {
    /**
     * The SDK's listener also has onAdClicked, onAdOpened, onAdClosed and onAdImpression, and none
     * of them exists here.
     */
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** A banner view: it never fills, so it stays empty; each load fails with "no fill" at once. */
class AdView(context: Context) : FrameLayout(context) {
    var onPaidEventListener: OnPaidEventListener? = null
    var adUnitId: String = ""
    val responseInfo: ResponseInfo? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    /**
     * The listener hears the failure before loadAd returns, where the SDK tells it later on the
     * main thread. Code that sets state after calling loadAd therefore runs after the failure
     * here.
     */
    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
    }
}

/** The native ad loader: each load fails with "no fill" at once, told to its ad listener. */
class AdLoader private constructor(private val listener: AdListener?) {
    fun loadAd(request: AdRequest) {
        listener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = this
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(listener)
    }
}

/** The SDK's full-screen ad activity. */
class AdActivity : Activity()
