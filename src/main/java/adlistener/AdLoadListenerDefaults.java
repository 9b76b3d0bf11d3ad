/*
 * Holds the static bodies that AdLoadListener's defaults call with themselves; shouldShowAd
 * answers true and onAdClicked does nothing, for every listener alike.
 */
package adlistener;

/** What an AdLoadListener does where it has nothing of its own to do. */
public final class AdLoadListenerDefaults {

    private AdLoadListenerDefaults() {
    }

    /** A loaded ad is shown unless the listener says otherwise. */
    public static boolean shouldShowAd(AdLoadListener listener) {
        return true;
    }

    public static void onAdClicked(AdLoadListener listener) {
    }
}
