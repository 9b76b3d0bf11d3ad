// Stand-in for the Meta mediation adapter's base of its rewarded ad experiences; with Audience
// Network stood in, no experience loads an ad.
package app.ads.facebook;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public abstract class BaseAdExperience {
    public BaseAdExperience(MediationRewardedAdConfiguration adConfiguration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback, AdFactory adFactory) {
    }

    abstract AdExperienceType getAdExperienceType();
}
