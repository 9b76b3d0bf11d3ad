/*
 * A FrameLayout that the hosting screen drives from its own onStart and onStop, passing itself as
 * the banner container each time.
 */
package ads

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The home screen's ad strip: it asks the ad layer for a banner while the screen is started and
 * releases it when the screen stops. With no ad layer, or no fill, it stays empty.
 */
class BannerAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun onStart(activity: Activity) {
        // The ?. chain skips the request when no provider or ad view is registered.
        AdManager.getProvider()?.getAdView()?.showBannerAd(activity, this)
    }

    fun onStop(activity: Activity) {
        AdManager.getProvider()?.getAdView()?.destroyBanner(activity, this)
    }
}
