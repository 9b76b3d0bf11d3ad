/*
 * Listener for one ad load. Implementers supply only the two outcome methods, while shouldShowAd
 * and onAdClicked defer to AdLoadListenerDefaults.
 */
package adlistener;

/** Told how an ad load ends: onAdLoaded with the ad, or onAdFailed with the reason. */
public interface AdLoadListener {

    default void onAdClosed() {
    }

    default boolean shouldShowAd() {
        return AdLoadListenerDefaults.shouldShowAd(this);
    }

    default void onAdClicked() {
        AdLoadListenerDefaults.onAdClicked(this);
    }

    void onAdLoaded(Object ad);

    void onAdFailed(String errorMsg);
}
