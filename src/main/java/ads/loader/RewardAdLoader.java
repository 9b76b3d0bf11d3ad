/*
 * Rewarded ad contract: load, check readiness or loading, and show for a scenario, where show
 * returns a boolean.
 */
package ads.loader;

import adcore.RewardAdLoadListener;
import adcore.RewardAdShowListener;

import android.app.Activity;
import android.content.Context;

public interface RewardAdLoader extends Clearable {

    boolean isReady();

    boolean show(Activity activity, String scenario, RewardAdShowListener listener);

    boolean isLoading();

    void load(Context context, int adType, RewardAdLoadListener listener);

}
