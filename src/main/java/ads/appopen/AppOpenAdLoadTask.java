package ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.g_2;
import com.google.android.gms.internal.ads.Jn;
import com.google.android.gms.internal.ads.oc;

public final class AppOpenAdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final g_2 adRequest;
    public final AppOpenAds.LoadCallback loadCallback;

    public AppOpenAdLoadTask(Context context, String adUnitId, g_2 adRequest, AppOpenAds.LoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        g_2 adRequest = this.adRequest;
        AppOpenAds.LoadCallback loadCallback = this.loadCallback;
        try {
            // adRequest.a() is evaluated here, so anything it throws falls under the catch below.
            new oc(context, adUnitId, adRequest.a(), loadCallback).a();
        } catch (IllegalStateException illegalStateException) {
            // Only IllegalStateException is caught and kept from leaving run(), tagged
            // "AppOpenAd.load"; other exceptions propagate.
            Jn.c(context).a(illegalStateException, "AppOpenAd.load");
        }
    }
}
