/*
 * Supplies the single AdView2. Every default method is an alias returning getAdView's result, so
 * an implementer overrides only getAdView.
 */
package ads;

/**
 * Hands out the app's ad layer. The Application registers one with AdManager; the default methods
 * are the names some screens ask for it by.
 */
public interface AdProvider {

    AdView2 getAdView();

    default AdView2 createView() {
        return getAdView();
    }

    default AdView2 createAdView() {
        return getAdView();
    }

    default AdView2 createBannerAd2() {
        return getAdView();
    }

    default AdView2 getAdManager() {
        return getAdView();
    }

    default AdView2 getConfig() {
        return getAdView();
    }
}
