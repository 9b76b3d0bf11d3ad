/*
 * Robolectric tests of app-open counting that never call the tracker directly: they create and
 * destroy plain activities, then read its counters from the "music_share_date" preferences and its
 * events from log lines tagged FirebaseAnalytics. Because the counting is awaited rather than read
 * at once, every check first polls the preferences or the log until the expected value appears.
 */
package net.fenvaro.android.collect

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OpenStatsTrackerTest {

    /**
     * Mode 0 is private mode; the tests read the counters under keys such as "Collect.openTime"
     * from this file.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("music_share_date", 0)

    /**
     * Only the first word of each log message is kept, so a line that starts with "OpenTime3"
     * yields just "OpenTime3".
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }

    /**
     * Polls every 10 ms for up to 5000 ms; if done() is still false after that, the final
     * assertTrue fails the test.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(done())
    }

    /** One launch of the app: its first screen is created and, later, destroyed. */
    private fun launch(thenOpenCount: Int) {
        // The first screen stays alive while a second is created and destroyed, so the whole
        // launch should count once; it is destroyed only after the expected count is stored.
        val first = Robolectric.buildActivity(Activity::class.java).create()
        // A second screen of the same launch is no new open.
        Robolectric.buildActivity(Activity::class.java).create().destroy()
        awaitUntil { prefs.getInt("Collect.openTime", 0) == thenOpenCount }
        first.destroy()
    }

    @Test
    fun opensAreCountedPerLaunchAndTheCountEventsFireOnce() {
        // Launches one to five take the count from 1 to 5, and only "OpenTime3" and "OpenTime5"
        // are expected, each once and in that order.
        for (count in 1..5) launch(count)
        assertEquals(listOf("OpenTime3", "OpenTime5"), events().filter { it.startsWith("OpenTime") })
    }

    @Test
    fun aScreenMadeAnewByARotationIsNoNewOpen() {
        // setup() takes the activity through create, start and resume.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        awaitUntil { prefs.getInt("Collect.openTime", 0) == 1 }
        screen.recreate()
        screen.destroy()
        // A recreate destroys and creates the activity again, yet exactly one onActivityCreated
        // line is expected in the CollectOpenInit log.
        assertEquals(1, ShadowLog.getLogsForTag("CollectOpenInit").count { it.msg.startsWith("onActivityCreated") })
        // Once it is gone, the next start is an open again.
        launch(2)
    }

    @Test
    fun theDayEventFiresOnceOnTheDayItNames() {
        // Two days before now is 172,800,000 ms earlier, so the stored first-open time should
        // select "OpenDay2".
        val twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
        prefs.edit().putLong("Collect.fstOpenTime", twoDaysAgo).commit()
        launch(1)
        awaitUntil { prefs.getBoolean("Collect.collectOpenDay.OpenDay2", false) }
        launch(2)
        // Waits until the date check has been logged for both launches, so the second launch has
        // had its chance to send the event again.
        awaitUntil { ShadowLog.getLogsForTag("CollectOpenInit").count { it.msg.startsWith("collectOpenDate") } == 2 }
        assertEquals(listOf("OpenDay2"), events().filter { it.startsWith("OpenDay") })
    }
}
