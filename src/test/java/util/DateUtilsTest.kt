package util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    @Test
    fun durationPrintsAsElapsedTimeAndSwitchesToHoursAtOneHour() {
        assertEquals("01:02:05", DateUtils.formatTime(3725000, DateUtils.getTimePattern(3725000)))
        assertEquals("59:59", DateUtils.formatTime(3599999, DateUtils.getTimePattern(3599999)))
    }
}
