/*
 * Full-screen ad contract: load with a listener, query loading, loaded and failed state, check
 * canLoad, then show in an activity.
 */
package ads.loader;

import adcore.FullScreenAdLoadListener;
import adcore.FullScreenAdShowListener;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface FullScreenAdLoader extends Clearable {

    boolean isLoaded();

    boolean isFailed();

    boolean isLoading();

    void load(Context context, int adType, FullScreenAdLoadListener listener);

    boolean canLoad(Context context);

    void show(Activity activity, ViewGroup viewGroup, FullScreenAdShowListener listener);

}
