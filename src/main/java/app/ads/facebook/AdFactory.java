/*
 * Builds new ad objects from the com.facebook.ads SDK out of a Context and, for every type but the
 * media view, a placement id. Keeping construction here lets classes such as
 * RewardedInterstitialExperience take the factory through their constructor instead of calling the
 * SDK constructors themselves.
 */
package app.ads.facebook;

import android.content.Context;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.RewardedVideoAd;

public class AdFactory {

    public InterstitialAd createInterstitialAd(Context context, String placementId) {
        return new InterstitialAd(context, placementId);
    }

    public MediaView createMediaView(Context context) {
        return new MediaView(context);
    }

    public AdView createAdView(Context context, String placementId, String adSize) {
        return new AdView(context, placementId, adSize);
    }

    public RewardedVideoAd createRewardedVideoAd(Context context, String placementId) {
        return new RewardedVideoAd(context, placementId);
    }
}
