package nativead

import com.google.android.gms.ads.nativead.NativeAd

/** A loaded native ad, bound into a view by the ads helper. */
class NativeAdItem(val ad: NativeAd)
