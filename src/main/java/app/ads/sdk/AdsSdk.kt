package app.ads.sdk

import android.content.Context

/** Starts the AdMob SDK. The SDK here is a stand-in that never fills, so it has nothing to start. */
fun initAdsSdk(context: Context) {}
