/*
 * Drives a banner's paid-event hook with a series of micro-amounts and checks two results: the
 * analytics events logged and the running totals kept in the AdmobAdValueCollect preferences. The
 * collector updates the totals off the calling thread, so every step waits on a preference value
 * before the next event is sent. This keeps the order of the logged events fixed.
 */
package app.ads.revenue

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdValueCollectorTest {

    /**
     * Robolectric's ShadowLog keeps what is logged under this tag. Each message starts with the
     * event name, followed by its parameters.
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    /**
     * Polls for up to 5 seconds because the collector updates the totals asynchronously. It fails
     * with the final check if the condition never holds.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(done())
    }

    @Test
    fun paidEventsAreLoggedAndUsdCountersFireAtTheirThresholds() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("AdmobAdValueCollect", 0)
        // The Application called AdValueCollector.init at start; a banner that loads gets its hook.
        val banner = AdView(app).apply { adUnitId = "banner-unit" }
        AdRegistry.adViews.loaded(banner)
        val paid = banner.onPaidEventListener!!

        // Pairs of amount and expected Per050 total in micros: 6,000 makes 6,000, then 6,000 more
        // makes 12,000, which passes 0.01 USD, then 40,000 more makes 52,000, which passes 0.05
        // USD. Per050 is still below its threshold, so it holds the full sum.
        for ((micros, total) in listOf(6_000L to 6_000L, 6_000L to 12_000L, 40_000L to 52_000L)) {
            paid.onPaidEvent(AdValue(3, "USD", micros))
            awaitUntil { prefs.getLong("Ads_Revenue_Per050", 0) == total }
        }
        // A non-USD value still logs its impression but adds to no counter. The final count of 9
        // events proves that.
        paid.onPaidEvent(AdValue(3, "EUR", 600_000))
        awaitUntil { events().size == 9 }

        assertEquals(
            listOf(
                "Ad_Impression_Revenue", "Ad_Impression_Revenue", "Total_Ads_Revenue_001", "Ads_Revenue_Per001",
                "Ad_Impression_Revenue", "Total_Ads_Revenue_001", "Ads_Revenue_Per001", "Ads_Revenue_Per005",
                "Ad_Impression_Revenue"
            ),
            events().map { it.substringBefore(' ') }
        )
        assertTrue(events()[0], events()[0].contains("ad_format=Banner") && events()[0].contains("ad_unit_name=banner-unit"))
        // The first 0.01 event carries the 12,000 micros accumulated so far, which is 0.012 USD.
        assertTrue(events()[2], events()[2].contains("value=0.012"))
        // Per010 has not reached 0.10 USD, so it still holds the 52,000 micros. Per005 fired at
        // 52,000 and went back to 0.
        assertEquals(52_000L, prefs.getLong("Ads_Revenue_Per010", 0))
        assertEquals(0L, prefs.getLong("Ads_Revenue_Per005", 0))
    }
}
