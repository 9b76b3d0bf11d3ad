/*
 * Holds everything one app-open ad load needs, and when run starts that load with the stored
 * context, ad unit id, request and callback. This lets the load be handed to any executor or
 * handler that calls run(). The load's result arrives through the stored callback, not through
 * run().
 */
package ads.appopen;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenAdLoadTask implements Runnable {
    /**
     * All four fields are fixed at construction and read only by run().
     */
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenAdLoadTask(Context context, String adUnitId, AdRequest adRequest, AppOpenAd.AppOpenAdLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        try {
            AppOpenAd.load(context, adUnitId, adRequest, loadCallback);
        } catch (IllegalStateException illegalStateException) {
            // Only IllegalStateException is caught and kept from leaving run(), logged under
            // "AppOpenAd.load"; other exceptions propagate.
            Log.w("AppOpenAd.load", illegalStateException);
        }
    }
}
