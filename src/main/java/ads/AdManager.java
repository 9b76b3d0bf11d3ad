/*
 * Routes screen ad requests to the registered provider's AdView2, which is fetched anew on each
 * call so that a provider set later is picked up. Interstitials hand the caller's continuation to
 * the ad layer, and banner teardown only empties the container.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Where the screens find the app's ad layer: the Application registers the provider at start.
 * The statics serve the screens that reach the layer through this class; an instance serves the
 * screens that get one from their service locator. With no provider, no ad is shown and every
 * flow that waits for one goes on at once.
 */
public final class AdManager {

    /**
     * The single process-wide provider, shared by the statics and the instances alike; it is null
     * until setProvider runs.
     */
    private static AdProvider provider;

    public static void setProvider(AdProvider adProvider) {
        provider = adProvider;
    }

    /**
     * getProvider, provider, getAdProvider and getInstance all return this same field; they differ
     * only in the name a caller uses.
     */
    public static AdProvider getProvider() {
        return provider;
    }

    public static AdProvider provider() {
        return provider;
    }

    public static AdProvider getAdProvider() {
        return provider;
    }

    public static AdProvider getInstance() {
        return provider;
    }

    /**
     * Resolves the ad layer on every call and yields null when no provider is set or the provider
     * returns none.
     */
    private static AdView2 adView() {
        return provider != null ? provider.getAdView() : null;
    }

    /** Runs next after the interstitial, or at once when there is no ad layer. */
    public static void showInterstitial(Activity activity, Function0<Unit> next) {
        AdView2 adView = adView();
        if (adView != null) {
            // next::invoke adapts the Kotlin Function0 to the Action the ad layer expects, and its
            // Unit result is dropped.
            adView.showInterstitialAd(activity, next::invoke);
        } else {
            next.invoke();
        }
    }

    /** A banner goes into the container only when it sits in an activity. */
    public static void loadAd(Application application, FrameLayout container) {
        AdView2 adView = adView();
        // The instanceof check guards the cast below: a container built with a non-activity
        // context gets no banner.
        if (adView != null && container.getContext() instanceof Activity) {
            adView.showBannerAd((Activity) container.getContext(), container);
        }
    }

    public static void destroyAd(Application application, FrameLayout container) {
        container.removeAllViews();
    }

    /** The empty view is left as it is: it shows while no banner fills the container. */
    public void loadBanner(Activity activity, ViewGroup container, View emptyView) {
        AdView2 adView = adView();
        if (adView != null) {
            adView.showBannerAd(activity, container);
        }
    }

    public void destroyBanner(Activity activity, ViewGroup container) {
        container.removeAllViews();
    }

    public void showInterstitial(Activity activity) {
        // Passes a continuation that does nothing, so the interstitial is shown with no follow-up
        // step.
        showInterstitial(activity, () -> Unit.INSTANCE);
    }

    /** A banner keeps its size across a configuration change; there is nothing to redo. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
