// Stand-in for Google Mobile Ads' mediation types (com.google.android.gms.ads.mediation) that the
// Meta mediation adapter's rewarded ads are made with.
package com.google.android.gms.ads.mediation

/** The rewarded ad's configuration that the adapter loads from. */
class MediationRewardedAdConfiguration

/**
 * The SDK's showAd method is absent here.
 */
interface MediationRewardedAd

interface MediationRewardedAdCallback

/** Told how the adapter's load ends. */
interface MediationAdLoadCallback<A, C>
