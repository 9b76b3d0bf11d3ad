/*
 * Keeps a process-wide set of one-slot hooks, one per AdMob format. App code installs a block with
 * onLoad, and each engine calls loaded on every ad it gets before passing it to its listener.
 */
package app.ads.revenue

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd

/** A hook per ad format, run on each ad of that format that loads. */
object AdRegistry {
    class Hook<T> {
        private var onLoad: ((T) -> Unit)? = null

        fun onLoad(block: (T) -> Unit) {
            // Replaces any earlier block: a hook holds at most one, so a second onLoad call
            // discards the first.
            onLoad = block
        }

        /** Called by whatever loads an ad of this format. */
        fun loaded(ad: T) {
            // With no block set, a loaded ad passes through without effect.
            onLoad?.invoke(ad)
        }
    }

    val adViews = Hook<AdView>()
    val appOpenAds = Hook<AppOpenAd>()
    val interstitialAds = Hook<InterstitialAd>()
    val rewardedAds = Hook<RewardedAd>()
    val nativeAds = Hook<NativeAd>()

    fun adView(block: Hook<AdView>.() -> Unit) = adViews.block()
    fun appOpenAd(block: Hook<AppOpenAd>.() -> Unit) = appOpenAds.block()
    fun interstitialAd(block: Hook<InterstitialAd>.() -> Unit) = interstitialAds.block()
    fun rewardedAd(block: Hook<RewardedAd>.() -> Unit) = rewardedAds.block()
    fun nativeAd(block: Hook<NativeAd>.() -> Unit) = nativeAds.block()
}
