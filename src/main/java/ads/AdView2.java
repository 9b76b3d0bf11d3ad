/*
 * Sets out the contract for the ad layer. The twenty abstract methods are the real operations, and
 * each default method forwards to one of them under another name, so every alias follows whatever
 * the implementer supplies. DefaultImpls holds static fallback bodies that take the instance as
 * their first argument, for implementations that choose to delegate to them. The interface's own
 * defaults never call them.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import function.Action;
import function.Consumer;

/**
 * The app's ad layer as the screens see it, implemented by app.promo.ads.AdsIntegration and handed
 * out by AdManager's provider. The default methods are the names some screens call the same work
 * by.
 */
public interface AdView2 {

    void onApplicationCreate(Application application);

    boolean handleIntent(Context context, Intent intent);

    void showAlternatingAd(Activity activity, ViewGroup viewGroup);

    /**
     * showAd is the continuation AdManager passes for the screen's flow, so an implementation has
     * to invoke it even when no ad shows, or the screen never moves on.
     */
    void showInterstitialAd(Activity activity, Action showAd);

    void showBannerAd(Activity activity, ViewGroup viewGroup);

    int getAdMode();

    void shareMedia(Context context, Parcelable parcelable);

    void playMedia(Context context, Parcelable parcelable);

    /**
     * Takes a raw List and Consumer, so the generic aliases below pass typed lists through
     * unchecked.
     */
    void handleMediaList(Activity activity, List list, Consumer consumer);

    boolean applyAdsEnabled(Application application, boolean enabled);

    void showLifecycleBannerAd(Activity activity, ViewGroup viewGroup);

    int getAdFlags();

    boolean isAdFree();

    void showSecondaryAd(Activity activity, ViewGroup viewGroup);

    void showListNativeAd(Activity activity, ViewGroup viewGroup, View itemView, Action loadFunc);

    void editVideo(Activity activity, String path);

    void showNativeAd(Activity activity, ViewGroup viewGroup);

    void onActivityFinish(Activity activity);

    void setAdsVisible(boolean visible);

    void showMediaInfo(Context context, Parcelable parcelable);

    /**
     * loadBanner, loadAds and the two-argument show are banner aliases, while showAds goes to
     * showAlternatingAd instead.
     */
    default void loadBanner(Activity activity, ViewGroup viewGroup) {
        showBannerAd(activity, viewGroup);
    }

    default void loadAds(Activity activity, ViewGroup viewGroup) {
        showBannerAd(activity, viewGroup);
    }

    default void show(Activity activity, ViewGroup viewGroup) {
        showBannerAd(activity, viewGroup);
    }

    default void showAds(Activity activity, ViewGroup viewGroup) {
        showAlternatingAd(activity, viewGroup);
    }

    /** Releases the banner: the container is left empty. */
    default void destroyBanner(Activity activity, ViewGroup viewGroup) {
        viewGroup.removeAllViews();
    }

    /**
     * detachAds goes through destroyBanner, so an override of destroyBanner changes both.
     */
    default void detachAds(Activity activity, ViewGroup viewGroup) {
        destroyBanner(activity, viewGroup);
    }

    /**
     * This overload of show is chosen by its four arguments and reaches the list native ad, not
     * the banner.
     */
    default void show(Activity activity, ViewGroup viewGroup, View itemView, Action loadFunc) {
        showListNativeAd(activity, viewGroup, itemView, loadFunc);
    }

    default void showInterstitial(Activity activity, Action then) {
        showInterstitialAd(activity, then);
    }

    /**
     * This showInterstitial overload shows no interstitial by itself: it forwards the list to
     * handleMediaList, which decides when then receives it.
     */
    default <T> void showInterstitial(Activity activity, List<T> list, Consumer<List<T>> then) {
        handleMediaList(activity, list, then);
    }

    default <T> void manageVideos(Activity activity, List<T> list, Consumer<List<T>> then) {
        handleMediaList(activity, list, then);
    }

    default <T> void showThen(Activity activity, List<T> list, Consumer<List<T>> then) {
        handleMediaList(activity, list, then);
    }

    default <T> void showAdsThen(Activity activity, List<T> list, Consumer<List<T>> then) {
        handleMediaList(activity, list, then);
    }

    /**
     * exitFloatPlay and closeFloatingWindow forward to applyAdsEnabled unchanged and return its
     * result.
     */
    default boolean exitFloatPlay(Application application, boolean enabled) {
        return applyAdsEnabled(application, enabled);
    }

    default boolean closeFloatingWindow(Application application, boolean enabled) {
        return applyAdsEnabled(application, enabled);
    }

    /**
     * getAdCount returns getAdMode's value; no separate count is kept.
     */
    default int getAdCount() {
        return getAdMode();
    }

    /**
     * play, playVideos and playVideo all reach playMedia.
     */
    default void play(Context context, Parcelable params) {
        playMedia(context, params);
    }

    default void playVideos(Context context, Parcelable params) {
        playMedia(context, params);
    }

    default void playVideo(Context context, Parcelable params) {
        playMedia(context, params);
    }

    /**
     * showAd with a Parcelable shows media info; it is unrelated to the ad-showing methods above.
     */
    default void showAd(Context context, Parcelable parcelable) {
        showMediaInfo(context, parcelable);
    }

    /** What an implementation does where it has nothing of its own to do. */
    final class DefaultImpls {

        /**
         * Never instantiated; only its static methods are used.
         */
        private DefaultImpls() {
        }

        public static void onApplicationCreate(AdView2 adView2, Application application) {
        }

        /** The intent is left to the screen. */
        public static boolean handleIntent(AdView2 adView2, Context context, Intent intent) {
            return false;
        }

        public static void shareMedia(AdView2 adView2, Context context, Parcelable parcelable) {
        }

        /** No ad stands before the action, so it goes on at once with the list as given. */
        public static void handleMediaList(AdView2 adView2, Activity activity, List list, Consumer consumer) {
            consumer.accept(list);
        }

        /**
         * Reports the requested state back as applied, so enabled comes back unchanged: false in
         * gives false out.
         */
        public static boolean applyAdsEnabled(AdView2 adView2, Application application, boolean enabled) {
            return enabled;
        }

        public static boolean isAdFree(AdView2 adView2) {
            // An ad layer that uses these fallbacks never reports itself ad-free.
            return false;
        }

        public static void onActivityFinish(AdView2 adView2, Activity activity) {
        }

        public static void setAdsVisible(AdView2 adView2, boolean visible) {
        }

        public static void showMediaInfo(AdView2 adView2, Context context, Parcelable parcelable) {
        }
    }
}
