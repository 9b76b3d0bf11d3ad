package app.promo.ads

import adlistener.AdLoadListener
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ads.AdManager
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AdsIntegrationTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity: Activity = controller.get()
    private val ads = AdManager.getProvider().adView

    /** Which banner shows cannot be seen (neither fills); the count that picks it can. */
    @Test
    fun eachAlternatingCallCountsOnePickingTheAlternateBannerEveryThird() {
        AdFrequencyCounter.setCounter(1)
        val slot = FrameLayout(activity)
        repeat(3) { ads.showAlternatingAd(activity, slot) }
        assertEquals(4, AdFrequencyCounter.getCounter())
        assertEquals(0, slot.childCount)
    }

    @Test
    fun slotsThatGetNoAdStayEmptyOrCloseAndFlowsGoOn() {
        val native = FrameLayout(activity)
        ads.showNativeAd(activity, native)
        assertEquals(View.GONE, native.visibility)

        var failure: String? = null
        (ads as AdsIntegration).loadBannerAd(activity, LinearLayout(activity), object : AdLoadListener {
            override fun onAdLoaded(ad: Any?) {}
            override fun onAdFailed(errorMsg: String?) {
                failure = errorMsg
            }
        })
        assertEquals("No fill.", failure)

        var next = false
        ads.showInterstitialAd(activity) { next = true }
        assertTrue(next)

        val banner = FrameLayout(activity).apply { addView(View(activity)) }
        ads.showLifecycleBannerAd(activity, banner)
        controller.pause().stop().destroy()
        assertEquals(0, banner.childCount)
    }

    @Test
    fun editVideoOpensTheEditorOrOffersToInstallIt() {
        ads.editVideo(activity, "/sdcard/Movies/a.mp4")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Video editor", shadowOf(dialog).title)
        assertEquals("Install the video editor to edit this video?", dialog.findViewById<TextView>(android.R.id.message).text)

        val edit = Intent("com.fenvaro.videoeditor.action.MOVIE_EDIT")
        shadowOf(activity.packageManager).addResolveInfoForIntent(edit, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "videoeditor.effect.videomaker"; name = "Editor" }
        })
        ads.editVideo(activity, "/sdcard/Movies/a.mp4")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.videoeditor.action.MOVIE_EDIT", started.action)
        assertEquals("/sdcard/Movies/a.mp4", started.getStringExtra("videoPath"))
    }
}
