/*
 * Loads a native ad through three tiers of ad unit ids, tried in order: high, then common, then
 * low. An empty id for a tier, or a failure that loadAd reports through its callback, moves the
 * request to the next tier. The chain moves on only when loadAd invokes that callback. Subclasses
 * supply the unit ids, the log tag and loadAd. Only the low tier ends the chain: it removes the
 * view from loadingViews and reports onAdFailed. Logging and ad switches come from the Application
 * when it implements AdConfigProvider, and defaults apply otherwise.
 */
package ads.loader;

import adcore.AdConfigProvider;
import adcore.NativeAdListener;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AdLoaderBase implements NativeAdLoader {

    /**
     * Taken from AdLoaderBase itself, so it does not change per subclass; the log calls below use
     * getLogTag instead.
     */
    private final String tag = AdLoaderBase.class.getSimpleName();

    // Common quality failed: fall back to the low quality unit, using the index the loader reported
    private static Unit onCommonQualityFailed(AdLoaderBase adLoaderBase, Context context, int adType, ViewGroup viewGroup, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener, String error, int requestIndex) {
        // A null message from loadAd throws here, so no fallback starts for that failure.
        Intrinsics.checkNotNullParameter(error, "errorMsg");
        if (adLoaderBase.shouldLog(context)) {
            Log.i(adLoaderBase.getLogTag(), "Load Common quality failed");
            Log.i(adLoaderBase.getLogTag(), error);
        }
        // Passes on the index loadAd reported rather than the one this tier started with. For
        // example, common fails and reports 4, so the low tier starts with 4.
        adLoaderBase.loadLowQuality(context, adType, viewGroup, requestIndex, scenario, placeholderLayoutId, widthDp, listener);
        // The callback is a Kotlin Function2 returning Unit, so every failure handler ends by
        // returning Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    // High quality failed: fall back to the common quality unit, using the index the loader reported
    private static Unit onHighQualityFailed(AdLoaderBase adLoaderBase, Context context, int adType, ViewGroup viewGroup, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener, String error, int requestIndex) {
        Intrinsics.checkNotNullParameter(error, "errorMsg");
        if (adLoaderBase.shouldLog(context)) {
            Log.i(adLoaderBase.getLogTag(), "Load high quality failed");
            Log.i(adLoaderBase.getLogTag(), error);
        }
        // A high tier failure goes to the common tier, which can still fall through to low.
        adLoaderBase.loadCommonQuality(context, adType, viewGroup, requestIndex, scenario, placeholderLayoutId, widthDp, listener);
        return Unit.INSTANCE;
    }

    // Low quality is the last fallback: release the view and report the error
    private static Unit onLowQualityFailed(AdLoaderBase adLoaderBase, Context context, ViewGroup viewGroup, NativeAdListener listener, String reason, int requestIndex) {
        Intrinsics.checkNotNullParameter(reason, "errorMsg");
        if (adLoaderBase.shouldLog(context)) {
            Log.i(adLoaderBase.getLogTag(), "Load low quality failed");
            Log.i(adLoaderBase.getLogTag(), reason);
        }
        // Ends the chain: the view no longer counts as loading, whatever subclass code added it.
        if (CollectionsKt.contains(adLoaderBase.getLoadingViews(), viewGroup)) {
            adLoaderBase.getLoadingViews().remove(viewGroup);
        }
        // The listener is optional; with null, the failure is only logged, and only when logging
        // is enabled.
        if (listener != null) {
            listener.onAdFailed(reason);
        }
        return Unit.INSTANCE;
    }

    /**
     * Middle tier: an empty common id skips straight to low with the same requestIndex; otherwise
     * its loadAd failure callback leads to low.
     */
    private final void loadCommonQuality(Context context, int adType, ViewGroup viewGroup, int requestIndex, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener) {
        String adUnitId = getCommonUnitId(context, adType);
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getLogTag(), "Common quality AdUnitId is empty");
            }
            loadLowQuality(context, adType, viewGroup, requestIndex, scenario, placeholderLayoutId, widthDp, listener);
        } else {
            // The lambda captures every argument, so the next tier loads into the same view with
            // the same scenario, layout and width.
            loadAd(context, viewGroup, adUnitId, requestIndex, scenario, placeholderLayoutId, widthDp, listener, (errorMsg, nextRequestIndex) -> AdLoaderBase.onCommonQualityFailed(this, context, adType, viewGroup, scenario, placeholderLayoutId, widthDp, listener, errorMsg, nextRequestIndex));
        }
    }

    /**
     * Last tier: its empty id and its failure both end the request instead of falling further.
     */
    private final void loadLowQuality(Context context, int adType, ViewGroup viewGroup, int requestIndex, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener) {
        String adUnitId = getLowUnitId(context, adType);
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getLogTag(), "Low quality AdUnitId is empty");
            }
            // An empty low id ends the chain like a low failure, but reports the fixed text
            // "AdUnitId is empty" instead of a loader message.
            if (CollectionsKt.contains(getLoadingViews(), viewGroup)) {
                getLoadingViews().remove(viewGroup);
            }
            if (listener != null) {
                listener.onAdFailed("AdUnitId is empty");
            }
        } else {
            loadAd(context, viewGroup, adUnitId, requestIndex, scenario, placeholderLayoutId, widthDp, listener, (errorMsg, nextRequestIndex) -> AdLoaderBase.onLowQualityFailed(this, context, viewGroup, listener, errorMsg, nextRequestIndex));
        }
    }

    /**
     * Returns false when the application context is not an Application. Otherwise it returns
     * isLoggingEnabled, which is itself false unless the app implements AdConfigProvider.
     */
    protected final boolean shouldLog(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context applicationContext = context.getApplicationContext();
        Boolean enabled = null;
        Application application = applicationContext instanceof Application ? (Application) applicationContext : null;
        if (application != null) {
            enabled = Boolean.valueOf(isLoggingEnabled(application));
        }
        return enabled == null ? false : enabled;
    }

    /**
     * Does nothing here; subclasses override it to release what they hold.
     */
    @Override
    public void clear() {
    }

    /**
     * Delegates to the app's AdConfigProvider, and returns an empty string when the app does not
     * implement it.
     */
    public String getAdUnitId(Application application, int adType, int index) {
        Intrinsics.checkNotNullParameter(application, "application");
        return application instanceof AdConfigProvider ? ((AdConfigProvider) application).getAdUnitId(adType, index) : "";
    }

    /**
     * Returns the map itself, not a copy, so every subclass call works on the same entries.
     */
    protected Map getCache() {
        return this.cache;
    }

    protected abstract String getCommonUnitId(Context context, int adType);

    protected abstract String getHighUnitId(Context context, int adType);

    protected abstract String getLogTag();

    protected abstract String getLowUnitId(Context context, int adType);

    /**
     * Returns the live set; the end of the fallback chain removes views from it directly.
     */
    protected Set getLoadingViews() {
        return this.loadingViews;
    }

    // Tries the high quality unit first, then falls back to common and low quality
    protected final void loadHighQuality(Context context, int adType, ViewGroup viewGroup, int requestIndex, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener) {
        // Entry point of the chain; only context and scenario are checked for null, and listener
        // may be null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scenario, "scenario");
        String adUnitId = getHighUnitId(context, adType);
        // TextUtils.isEmpty treats both null and zero length as empty, so either skips this tier
        // without calling loadAd.
        if (TextUtils.isEmpty(adUnitId)) {
            if (shouldLog(context)) {
                Log.i(getLogTag(), "High quality AdUnitId is empty");
            }
            loadCommonQuality(context, adType, viewGroup, requestIndex, scenario, placeholderLayoutId, widthDp, listener);
        } else {
            // On failure, onHighQualityFailed sends the request to the common tier with the index
            // loadAd reported.
            loadAd(context, viewGroup, adUnitId, requestIndex, scenario, placeholderLayoutId, widthDp, listener, (errorMsg, nextRequestIndex) -> AdLoaderBase.onHighQualityFailed(this, context, adType, viewGroup, scenario, placeholderLayoutId, widthDp, listener, errorMsg, nextRequestIndex));
        }
    }

    /**
     * Ads count as enabled unless an AdConfigProvider app says otherwise.
     */
    public boolean isAdsEnabled(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        Boolean enabled = null;
        if (application instanceof AdConfigProvider) {
            enabled = Boolean.valueOf(((AdConfigProvider) application).isAdsEnabled());
        }
        return enabled == null ? true : enabled;
    }

    /**
     * Logging is off by default; only an AdConfigProvider app can turn it on.
     */
    public boolean isLoggingEnabled(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        Boolean enabled = null;
        if (application instanceof AdConfigProvider) {
            enabled = Boolean.valueOf(((AdConfigProvider) application).isLoggingEnabled());
        }
        return enabled == null ? false : enabled;
    }

    /**
     * Implementations must invoke callback with an error message and the next request index on
     * failure; without that call, no fallback or failure report happens.
     */
    protected abstract void loadAd(Context context, ViewGroup viewGroup, String adUnitId, int requestIndex, String scenario, int placeholderLayoutId, int widthDp, NativeAdListener listener, Function2<? super String, ? super Integer, Unit> callback);

    /**
     * Insertion-ordered map kept for subclasses through getCache.
     */
    private final Map cache = new LinkedHashMap();
    /**
     * Insertion-ordered set of views with a load in progress; final failures remove their view
     * here.
     */
    private final Set loadingViews = new LinkedHashSet();

}
