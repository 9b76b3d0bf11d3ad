/*
 * Robolectric tests of the ad manager's slots. Every ad load fails with no fill here, so each
 * failure is logged under the "AdsHelper" tag. The first test compares that log with the sequence
 * of engines it expects as the user goes from the guide to home, the play list and a native slot.
 * The other tests check the counter behind alternating banners, the removal of a lifecycle banner
 * when its activity is destroyed, and editVideo's choice between a dialog and the editor.
 */
package app.promo.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ads.AdManager
import androidx.appcompat.app.AppCompatActivity
import app.video.eventually
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.video.videoplayer5.ui.guide.GuideActivity
import com.fenvaro.videolibrary.ui.playlist.PlayListActivity
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsIntegrationTest {
    /**
     * One set-up activity per test instance, shared by the direct ad calls and torn down in the
     * lifecycle test.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity: Activity = controller.get()
    private val ads = AdManager.getProvider().adView

    /**
     * Each failed load logs its message under this tag, so the list shows which engines were asked
     * and in what order.
     */
    private fun sdkFailures() = ShadowLog.getLogsForTag("AdsHelper").map { it.msg }

    /**
     * Every load of the SDK's stand-in fails (no fill): from the guide on, each slot asks the SDK
     * and its flow goes on from the failure.
     */
    @Test
    fun eachSlotAsksTheSdkAndGoesOnFromItsFailure() {
        val app = activity.application
        // The count taken first lets only this test's failures be compared.
        val before = sdkFailures().size
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertEquals(View.GONE, guide.findViewById<View>(R.id.ad_layout).visibility)
        // Four taps on next leave the guide and start another activity.
        repeat(4) { guide.findViewById<View>(R.id.next_button).performClick() }
        eventually { shadowOf(app).nextStartedActivity != null }

        // Home asks for two banners: its strip's and the library's.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ad layout's first child is an AdView with no children, since no banner filled.
        val banner = home.findViewById<ViewGroup>(R.id.ad_layout).getChildAt(0) as AdView
        assertEquals(0, banner.childCount)
        // Picking the play list drawer entry must start PlayListActivity.
        home.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_play_list, 0)
        assertEquals(PlayListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val native = FrameLayout(activity)
        ads.showNativeAd(activity, native)
        // A native slot whose load fails is hidden.
        assertEquals(View.GONE, native.visibility)
        // The expected failures follow the flow in order: the guide, home's two banners, opening
        // the play list and the direct native call.
        assertEquals(
            listOf("Native", "Interstitial", "Banner", "Banner", "Interstitial", "Native").map { "Admob${it}Engine: No fill." },
            sdkFailures().drop(before)
        )
    }

    /** Which banner shows cannot be seen (neither fills); the count that picks it can. */
    @Test
    fun eachAlternatingCallCountsOnePickingTheAlternateBannerEveryThird() {
        // Starting at 1, each of three calls adds one, giving 4; the slot holds a single child,
        // not one per call.
        AdFrequencyCounter.setCounter(1)
        val slot = FrameLayout(activity)
        repeat(3) { ads.showAlternatingAd(activity, slot) }
        assertEquals(4, AdFrequencyCounter.getCounter())
        assertEquals(1, slot.childCount)

        // The banner is tied to the activity's lifecycle, so destroying the activity empties the
        // slot.
        ads.showLifecycleBannerAd(activity, slot)
        controller.pause().stop().destroy()
        assertEquals(0, slot.childCount)
    }

    @Test
    fun editVideoOpensTheEditorOrOffersToInstallIt() {
        // Nothing resolves the edit action yet, so a dialog offers to install the editor.
        ads.editVideo(activity, "/sdcard/Movies/a.mp4")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Video editor", shadowOf(dialog).title)
        assertEquals("Install the video editor to edit this video?", dialog.findViewById<TextView>(android.R.id.message).text)

        val edit = Intent("com.fenvaro.videoeditor.action.MOVIE_EDIT")
        // Once an activity resolves the edit action, the same call starts it with the action and
        // the video path under "videoPath".
        shadowOf(activity.packageManager).addResolveInfoForIntent(edit, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "videoeditor.effect.videomaker"; name = "Editor" }
        })
        ads.editVideo(activity, "/sdcard/Movies/a.mp4")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenvaro.videoeditor.action.MOVIE_EDIT", started.action)
        assertEquals("/sdcard/Movies/a.mp4", started.getStringExtra("videoPath"))
    }
}
