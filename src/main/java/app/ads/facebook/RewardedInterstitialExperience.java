package app.ads.facebook;

import adsetup.AdExperienceConfig;
import adsetup.AdPlacement;

import com.facebook.ads.AdExperienceType;

/**
 * Only the experience type differs; loading and display come from BaseAdExperience.
 */
public class RewardedInterstitialExperience extends BaseAdExperience {
    public RewardedInterstitialExperience(AdExperienceConfig nativeAdExperience,
                                   AdPlacement adPlacement, AdFactory adFactory) {
        super(nativeAdExperience, adPlacement, adFactory);
    }

    @Override
    AdExperienceType getAdExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }
}
