package nativead

/** A loaded native ad, bound into a view by the ads helper. */
class NativeAdItem
