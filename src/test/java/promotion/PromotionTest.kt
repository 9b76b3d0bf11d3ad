/*
 * Robolectric tests of the privacy, feedback, gift and store helpers. A screen started by a helper
 * is rebuilt from the intent the shadow application recorded, which also shows where an email or
 * store link was sent. Two tests load "/MediaAppList.xml" through PromotionHelper first, and later
 * calls such as getGiftCount, setAppListCallback and checkOnResume work on the list it keeps.
 */
package promotion

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.fenvaro.video.videoplayer5.R
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromotionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The only app the shipped list is expected to hold, compared by package name.
     */
    private val editor = PromotedApp("videoeditor.effect.videomaker", "Video Editor", "")

    /**
     * Lazy, so only the tests that need a screen to start from build one.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Takes the most recently started intent off the shadow application's queue, so each intent
     * can be read only once; it returns null when nothing was started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun privacyScreenLoadsTheGivenAddress() {
        PrivacyActivity.start(host, "https://privacy.example/policy")
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, started()).setup().get()
        val webView = activity.findViewById<WebView>(R.id.privacy_web_view)
        assertEquals("https://privacy.example/policy", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun feedbackHandsTheTextToAnEmailAppAndRefusesNoText() {
        // The number passed here is expected to appear at the end of the mail subject as "(2)".
        FeedbackActivity.start(host, 2)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, started()).setup().get()
        activity.findViewById<View>(R.id.feedback_send).performClick()
        // With the text field still empty, pressing send must start nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        activity.findViewById<EditText>(R.id.feedback_text).setText("Subtitles are late")
        activity.findViewById<View>(R.id.feedback_send).performClick()
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("Subtitles are late", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("(2)"))
    }

    @Test
    fun theShippedAppListReachesTheCallback() {
        var received: ArrayList<*>? = null
        PromotionHelper.loadAppList(app, "/MediaAppList.xml")
        // received is read right after this call, so the list must already be delivered while the
        // callback is being set.
        PromotionHelper.setAppListCallback(app, object : AppListCallback {
            override fun onAppListLoaded(list: ArrayList<*>?): Boolean {
                received = list
                return true
            }
        })
        assertEquals(listOf(editor.packageName), received!!.map { (it as PromotedApp).packageName })
    }

    @Test
    fun theBadgeFollowsReadAndHidden() {
        PromotionHelper.loadAppList(app, "/MediaAppList.xml")
        // Replacing the list with the one app makes the gift count 1 and shows the badge dot.
        PromotionHelper.setAppList(arrayListOf(editor))
        assertEquals(1, PromotionHelper.getGiftCount())
        val badge = GiftBadgeActionView(app)
        assertEquals(View.VISIBLE, badge.findViewById<View>(R.id.gift_badge_dot).visibility)

        // Opening the gift screen should mark the badge as read; the dot is checked only after
        // notifyUpdate().
        val gifts = Robolectric.buildActivity(GiftWithGameActivity::class.java).setup().get()
        assertTrue(PromotionHelper.isGiftBadgeRead(app))
        badge.notifyUpdate()
        assertEquals(View.GONE, badge.findViewById<View>(R.id.gift_badge_dot).visibility)

        PromotionHelper.openStore(gifts, editor.packageName)
        // Installing the package between openStore and checkOnResume acts as the user installing
        // the app from the store; the gift is then expected to be hidden and a dialog left
        // pending.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = editor.packageName })
        PromotionHelper.checkOnResume(gifts)
        assertTrue(PromotionHelper.isGiftHidden())
        assertTrue(PromotionHelper.hasPendingDialog())
    }

    @Test
    fun rateOpensThisAppsStorePageAndExitEndsHome() {
        val activity = host
        PromotionHelper.rate(activity)
        // The store link carries this app's own package name; rate() must not finish the screen,
        // while exit() must.
        assertEquals("market://details?id=${app.packageName}", started().dataString)
        assertFalse(activity.isFinishing)
        PromotionHelper.exit(activity)
        assertTrue(activity.isFinishing)
    }
}
