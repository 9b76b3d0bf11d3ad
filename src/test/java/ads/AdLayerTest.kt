/*
 * Checks three parts of the ad layer under Robolectric. The first is the order in which a loader
 * falls back through its high, common and low unit ids. The second is what the cast screen's
 * interstitial and banner do when no ad is served. The third is how the test-device id depends on
 * the application context. TieredLoader replaces real requests with a recorder whose failures go
 * straight back through the base class's callback. Each check can therefore read its outcome as
 * soon as load returns.
 */
package ads

import adcore.NativeAdListener
import ads.loader.AdLoaderBase
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.config.TestDeviceConfig
import app.ads.util.AdHelper
import com.google.android.gms.ads.AdView
import nativead.NativeAdItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdLayerTest {

    /** Tries each unit it is given; only fillUnit fills. */
    private class TieredLoader(private val high: String, private val common: String, private val low: String,
                               private val fillUnit: String? = null) : AdLoaderBase() {
        /**
         * Unit ids in the order the base class asked for them. An empty id never reaches loadAd,
         * so it never appears here.
         */
        val tried = mutableListOf<String>()
        override fun getHighUnitId(context: Context, adType: Int) = high
        override fun getCommonUnitId(context: Context, adType: Int) = common
        override fun getLowUnitId(context: Context, adType: Int) = low
        override fun getLogTag() = "TieredLoader"
        override fun loadAd(context: Context, viewGroup: ViewGroup?, adUnitId: String, requestIndex: Int, scenario: String,
                            placeholderLayoutId: Int, widthDp: Int, listener: NativeAdListener?, callback: (String, Int) -> Unit) {
            tried += adUnitId
            // Passing requestIndex + 1 makes the base class move on to the next tier. The fill
            // unit calls nothing back, so the chain stops there without a failure.
            if (adUnitId != fillUnit) callback("No fill.", requestIndex + 1)
        }
        override fun load(context: Context, adType: Int, viewGroup: ViewGroup?, scenario: String, placeholderLayoutId: Int,
                          widthDp: Int, listener: NativeAdListener?) =
            loadHighQuality(context, adType, viewGroup, 0, scenario, placeholderLayoutId, widthDp, listener)
        override fun bindNativeAd(ad: NativeAdItem, view: View) = false
        override fun removeAd(viewGroup: ViewGroup) {}
    }

    /**
     * Returns the last message given to onAdFailed, or null when something filled. Every callback
     * in TieredLoader runs inline, so the value is final once load returns.
     */
    private fun load(loader: TieredLoader): String? {
        var failure: String? = null
        loader.load(RuntimeEnvironment.getApplication(), 3, null, "home", 0, 0, object : NativeAdListener {
            override fun onAdFailed(errorMsg: String) {
                failure = errorMsg
            }
        })
        return failure
    }

    @Test
    fun nativeUnitsAreTriedHighThenCommonThenLowSkippingEmptyOnes() {
        val none = TieredLoader("high", "common", "low")
        assertEquals("No fill.", load(none))
        assertEquals(listOf("high", "common", "low"), none.tried)

        // The empty common id is skipped, so only two units are tried, and the last no-fill
        // message is still reported.
        val noCommon = TieredLoader("high", "", "low")
        assertEquals("No fill.", load(noCommon))
        assertEquals(listOf("high", "low"), noCommon.tried)

        // When every id is empty, nothing is tried and the failure is the base class's own
        // empty-id message.
        val noUnits = TieredLoader("", "", "")
        assertEquals("AdUnitId is empty", load(noUnits))
        assertEquals(emptyList<String>(), noUnits.tried)

        // The walk stops at the first fill. The low unit is never asked and no failure is
        // reported.
        val commonFills = TieredLoader("high", "common", "low", fillUnit = "common")
        assertNull(load(commonFills))
        assertEquals(listOf("high", "common"), commonFills.tried)
    }

    @Test
    fun theCastScreenClosesAtOnceWhenNoInterstitialShowsAndItsBannerStaysEmpty() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = false
        // The close callback must already have run when showInterstitial returns, because there is
        // no ad to show.
        AdManager.showInterstitial(activity) { closed = true }
        assertTrue(closed)

        val banner = FrameLayout(activity)
        AdManager.loadAd(activity.application, banner)
        // loadAd adds an AdView as the banner's first child. The AdView stays empty because
        // nothing is served here.
        assertEquals(0, (banner.getChildAt(0) as AdView).childCount)
    }

    @Test
    fun testDeviceIdIsTheUpperCaseMd5OfTheAndroidIdOnlyWhenTheAppAsksForIt() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the device a known ANDROID_ID for the id to be derived from.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abc")
        val testApp = object : Application(), TestDeviceConfig {
            override fun isTestDeviceEnabled() = true
        }
        // getTestDeviceId reads the application context. This wrapper returns an Application that
        // implements TestDeviceConfig and says yes, while the plain Robolectric app does not
        // implement it.
        val asking = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = testApp
        }
        with(AdHelper) {
            // The expected id for the ANDROID_ID set above. The plain app, which does not ask for
            // test mode, gets an empty string.
            assertEquals("90DAD17FCFF9DC007EECF3757E79146E", asking.getTestDeviceId())
            assertEquals("", app.getTestDeviceId())
        }
    }
}
