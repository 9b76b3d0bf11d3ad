// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the core classes the app names.
// No ad ever loads ("no fill"); nothing reaches a network.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

/** An ad's paid amount: micros of the currency, with the precision type 0 to 3. */
class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

class AdapterResponseInfo(val adSourceName: String)

class ResponseInfo(val loadedAdapterResponseInfo: AdapterResponseInfo?)

class AdRequest

class LoadAdError(val code: Int, val message: String)

/** A banner view: it never fills, so it stays empty. */
class AdView(context: Context) : FrameLayout(context) {
    var onPaidEventListener: OnPaidEventListener? = null
    var adUnitId: String = ""
    val responseInfo: ResponseInfo? = null
}

/** The SDK's full-screen ad activity. */
class AdActivity : Activity()
