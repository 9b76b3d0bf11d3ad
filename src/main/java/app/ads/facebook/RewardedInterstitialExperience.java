/*
 * A rewarded-ad experience that passes its mediation configuration, load callback and AdFactory
 * unchanged to BaseAdExperience.
 */
package app.ads.facebook;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public class RewardedInterstitialExperience extends BaseAdExperience {
    public RewardedInterstitialExperience(MediationRewardedAdConfiguration adConfiguration,
                                   MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback, AdFactory adFactory) {
        super(adConfiguration, callback, adFactory);
    }

    /**
     * This override is the only change from the base class, so whatever the base class does with
     * the experience type applies here to the rewarded-interstitial format.
     */
    @Override
    AdExperienceType getAdExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }
}
