// Stand-in for the Meta mediation adapter's setup types: the rewarded ad's configuration and the
// placement it loads into (the adapter's MediationRewardedAdConfiguration and load callback).
package adsetup

class AdExperienceConfig

class AdPlacement
