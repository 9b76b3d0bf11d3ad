// Stand-in for Meta Audience Network (com.facebook.ads): the ad objects the app creates. They
// hold their placement and never load an ad.
package com.facebook.ads

import android.content.Context
import android.view.View

/**
 * None of the SDK's loadAd, show or destroy calls exists on these ad objects.
 */
class InterstitialAd(context: Context, val placementId: String)

class RewardedVideoAd(context: Context, val placementId: String)

class MediaView(context: Context) : View(context)

class AdView(context: Context, val placementId: String, val bidPayload: String) : View(context)

enum class AdExperienceType { AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL }
