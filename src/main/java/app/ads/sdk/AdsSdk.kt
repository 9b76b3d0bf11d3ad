/*
 * Wraps MobileAds.initialize, called without a completion listener.
 */
package app.ads.sdk

import android.content.Context
import com.google.android.gms.ads.MobileAds

/** Starts the AdMob SDK. */
fun initAdsSdk(context: Context) {
    MobileAds.initialize(context)
}
