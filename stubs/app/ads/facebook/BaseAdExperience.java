// Stand-in for the Meta mediation adapter's base of its rewarded ad experiences; with Audience
// Network stood in, no experience loads an ad.
package app.ads.facebook;

import adsetup.AdExperienceConfig;
import adsetup.AdPlacement;

import com.facebook.ads.AdExperienceType;

public abstract class BaseAdExperience {
    public BaseAdExperience(AdExperienceConfig config, AdPlacement placement, AdFactory adFactory) {
    }

    abstract AdExperienceType getAdExperienceType();
}
