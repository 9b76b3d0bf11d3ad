/*
 * Declares the contracts between the app and its ad loaders: a provider of unit ids and switches,
 * and one listener type per ad format.
 */
package adcore

/** Implemented by the Application to give the ad loaders their unit ids and switches. */
interface AdConfigProvider {
    fun getAdUnitId(adType: Int, index: Int): String
    fun isAdsEnabled(): Boolean
    fun isLoggingEnabled(): Boolean
}

interface NativeAdListener {
    fun onAdFailed(errorMsg: String)
}

interface BannerAdListener

interface FullScreenAdLoadListener

interface FullScreenAdShowListener

interface RewardAdLoadListener

interface RewardAdShowListener
