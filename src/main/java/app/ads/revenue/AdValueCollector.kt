/*
 * Attaches a paid-event listener to each AdMob ad format as it loads and turns every paid event
 * into analytics data. init stores the context and registers an onLoad callback per format with
 * AdRegistry. Each callback installs a PaidEventListener tagged with the format name and, except
 * for native ads, the ad unit id. On each paid event the listener logs a per-impression Firebase
 * event. Then, for USD only, it adds the micros to five counters kept in SharedPreferences and
 * logs a separate event whenever a counter reaches its threshold. init must run first, because
 * prefs is built lazily from the stored context.
 */
package app.ads.revenue

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AdValueCollector {
    /**
     * Threshold in micros for the totalRevenueMicros counter, where 10000 micros is $0.01; only
     * that first counter reads it, and since it is a public var a new value applies from the next
     * paid event.
     */
    var revenueLimit = 10000

    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException, which is what
     * prefs would hit if used before init.
     */
    private lateinit var context: Context

    /**
     * Opened on first use and reused afterwards, so the context passed to the first init call is
     * the one that opens the file.
     */
    private val prefsLazy = lazy {
        context.getSharedPreferences("AdmobAdValueCollect", Context.MODE_PRIVATE)
    }

    private val prefs: SharedPreferences get() = prefsLazy.value

    /**
     * Coroutine scope for paid-event work; nothing in this object cancels it, so launched jobs run
     * for the life of the process.
     */
    private val scope = MainScope()

    /**
     * Each block registers an onLoad callback so a listener is attached to every ad of that format
     * as soon as it loads, with the same context captured in all of them.
     */
    fun init(context: Context) {
        this.context = context
        Log.d("AdmobAdValueCollect", "init: ")

        AdRegistry.adView {
            onLoad { adView -> adView.onLoadBanner(context) }
        }
        AdRegistry.appOpenAd {
            onLoad { appOpenAd -> appOpenAd.onLoadAppOpen(context) }
        }
        AdRegistry.interstitialAd {
            onLoad { interstitialAd -> interstitialAd.onLoadInterstitial(context) }
        }
        AdRegistry.rewardedAd {
            onLoad { rewardedAd ->
                rewardedAd.onLoadReward(context)
            }
        }
        AdRegistry.nativeAd {
            onLoad { nativeAd ->
                nativeAd.onLoadNativeAd(context)
            }
        }

    }

    /**
     * Native ads are given no ad unit id here, so their impression events store a null
     * ad_unit_name.
     */
    private fun NativeAd.onLoadNativeAd(context: Context) {
        setOnPaidEventListener(
            PaidEventListener(
                context,
                "Native",
            ) { responseInfo }
        )
    }

    /**
     * The lambda reads responseInfo when revenue is paid rather than when the listener is built,
     * so the ad_source reflects the ad at that moment.
     */
    private fun AdView.onLoadBanner(context: Context) {
        this.onPaidEventListener = PaidEventListener(
            context,
            "Banner",
            adUnitId
        ) { responseInfo }
    }

    private fun AppOpenAd.onLoadAppOpen(context: Context) {
        setOnPaidEventListener(
            PaidEventListener(
                context,
                "AppOpen",
                adUnitId
            ) { responseInfo }
        )
    }


    private fun InterstitialAd.onLoadInterstitial(context: Context) {
        setOnPaidEventListener(
            PaidEventListener(
                context,
                "Interstitial",
                adUnitId
            ) { responseInfo }
        )
    }

    private fun RewardedAd.onLoadReward(context: Context) {
        setOnPaidEventListener(
            PaidEventListener(
                context,
                "Rewarded",
                adUnitId
            ) { responseInfo }
        )
    }


    /**
     * Shared by all formats; adType becomes ad_format and adUnitId becomes ad_unit_name in the
     * impression event.
     */
    class PaidEventListener(
        val context: Context,
        val adType: String,
        val adUnitId: String? = null,
        val responseInfoProvider: () -> ResponseInfo?
    ) : OnPaidEventListener {
        override fun onPaidEvent(adValue: AdValue) {
            // Work moves onto Dispatchers.Default, so several events can be processed at once,
            // which is why the counter updates below are locked.
            scope.launch(Dispatchers.Default) {
                val valueMicros = adValue.valueMicros
                val currency = adValue.currencyCode
                // Micros are millionths of the currency unit, e.g. 25000 micros gives 0.025.
                val value = valueMicros / 1_000000.0

                Log.d("AdmobAdValueCollect", "onPaidEvent: $currency$value")
                val bundle = Bundle()
                bundle.putDouble("value", value)
                bundle.putString("currency", currency)
                bundle.putString(
                    "precisionType",
                    when (adValue.precisionType) {
                        // Codes follow AdValue.PrecisionType; any other value is logged as
                        // Invalid.
                        0 -> "UNKNOWN"
                        1 -> "ESTIMATED"
                        2 -> "PUBLISHER_PROVIDED"
                        3 -> "PRECISE"
                        else -> "Invalid"
                    }
                )
                // Null when the ad has no response info or no loaded adapter, in which case
                // ad_source is stored as null.
                bundle.putString("ad_source", responseInfoProvider()?.loadedAdapterResponseInfo?.adSourceName)
                bundle.putString("ad_format", adType)
                bundle.putString("ad_unit_name", adUnitId)
                // Send ad revenue info to GA4
                FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", bundle)

                // Each counter is a read-add-write on SharedPreferences; locking on the object
                // keeps two concurrent events from reading the same old total and losing an
                // addition. Non-USD events are left out of all five counters.
                synchronized(AdValueCollector) {
                    if (currency == "USD") {
                        val newTotal = prefs.getLong("totalRevenueMicros", 0L) + valueMicros
                        // Check if we've reached $0.01 threshold
                        if (newTotal < revenueLimit) {
                            // apply writes to disk asynchronously but updates the in-memory value
                            // at once, so the next read under the lock sees newTotal.
                            prefs.edit().putLong("totalRevenueMicros", newTotal).apply()
                        } else {
                            // Reset micros and log revenue threshold
                            prefs.edit().putLong("totalRevenueMicros", 0L).apply()

                            // The counter drops to zero rather than keeping the excess, and the
                            // event carries the whole total: with 8000 stored and an event of 3000
                            // micros, newTotal is 11000, so 0 is saved and value 0.011 is logged.
                            val adValueBundle = Bundle().apply {
                                putDouble(
                                    "value",
                                    newTotal / 1_000000.0
                                ) // Log actual accumulated revenue
                                putString("currency", "USD") // Specify the currency
                            }
                            // Send GA4 Event for $0.01 Revenue Threshold
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Total_Ads_Revenue_001", adValueBundle)
                        }
                    }
                }
                // Same pattern with a fixed 10000-micro ($0.01) limit, so it crosses together with
                // the first counter only while revenueLimit keeps its default.
                synchronized(AdValueCollector) {
                    if (currency == "USD") {
                        val newTotal = prefs.getLong("Ads_Revenue_Per001", 0L) + valueMicros
                        // Check if we've reached $0.01 threshold
                        if (newTotal < 10000) {
                            prefs.edit().putLong("Ads_Revenue_Per001", newTotal).apply()
                        } else {
                            // Reset micros and log revenue threshold
                            prefs.edit().putLong("Ads_Revenue_Per001", 0L).apply()

                            val adValueBundle = Bundle().apply {
                                putDouble(
                                    "value",
                                    newTotal / 1_000000.0
                                ) // Log actual accumulated revenue
                                putString("currency", "USD") // Specify the currency
                            }
                            // Send GA4 Event for $0.01 Revenue Threshold
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per001", adValueBundle)
                        }
                    }
                }
                // 50000 micros is $0.05; a single event of 60000 micros crosses it by itself,
                // logging 0.06 and resetting to 0.
                synchronized(AdValueCollector) {
                    if (currency == "USD") {
                        val newTotal = prefs.getLong("Ads_Revenue_Per005", 0L) + valueMicros
                        // Check if we've reached $0.05 threshold
                        if (newTotal < 50000) {
                            prefs.edit().putLong("Ads_Revenue_Per005", newTotal).apply()
                        } else {
                            // Reset micros and log revenue threshold
                            prefs.edit().putLong("Ads_Revenue_Per005", 0L).apply()

                            val adValueBundle = Bundle().apply {
                                putDouble(
                                    "value",
                                    newTotal / 1_000000.0
                                ) // Log actual accumulated revenue
                                putString("currency", "USD") // Specify the currency
                            }
                            // Send GA4 Event for $0.05 Revenue Threshold
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per005", adValueBundle)
                        }
                    }
                }
                // 100000 micros is $0.10; a total of 99999 stays stored, while 100000 or more logs
                // the event.
                synchronized(AdValueCollector) {
                    if (currency == "USD") {
                        val newTotal = prefs.getLong("Ads_Revenue_Per010", 0L) + valueMicros
                        // Check if we've reached $0.10 threshold
                        if (newTotal < 100000) {
                            prefs.edit().putLong("Ads_Revenue_Per010", newTotal).apply()
                        } else {
                            // Reset micros and log revenue threshold
                            prefs.edit().putLong("Ads_Revenue_Per010", 0L).apply()

                            val adValueBundle = Bundle().apply {
                                putDouble(
                                    "value",
                                    newTotal / 1_000000.0
                                ) // Log actual accumulated revenue
                                putString("currency", "USD") // Specify the currency
                            }
                            // Send GA4 Event for $0.10 Revenue Threshold
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per010", adValueBundle)
                        }
                    }
                }
                // 500000 micros is $0.50, the largest threshold; all five counters add the same
                // valueMicros independently, so one event can trigger several of them.
                synchronized(AdValueCollector) {
                    if (currency == "USD") {
                        val newTotal = prefs.getLong("Ads_Revenue_Per050", 0L) + valueMicros
                        // Check if we've reached $0.50 threshold
                        if (newTotal < 500000) {
                            prefs.edit().putLong("Ads_Revenue_Per050", newTotal).apply()
                        } else {
                            // Reset micros and log revenue threshold
                            prefs.edit().putLong("Ads_Revenue_Per050", 0L).apply()

                            val adValueBundle = Bundle().apply {
                                putDouble(
                                    "value",
                                    newTotal / 1_000000.0
                                ) // Log actual accumulated revenue
                                putString("currency", "USD") // Specify the currency
                            }
                            // Send GA4 Event for $0.50 Revenue Threshold
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per050", adValueBundle)
                        }
                    }
                }
            }
        }
    }
}
