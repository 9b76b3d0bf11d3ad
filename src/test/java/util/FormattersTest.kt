/*
 * Unit tests of the time, file-size and layout-direction helpers, each called with fixed inputs
 * and checked against exact strings or values.
 */
package util

import app.util.FileSizeFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FormattersTest {

    @Test
    fun durationPrintsAsElapsedTimeAndSwitchesToHoursAtOneHour() {
        // 3,725,000 ms is 1 h 2 min 5 s, so hours are shown; 3,599,999 ms is 1 ms short of an hour
        // and prints "59:59", so seconds are cut off, not rounded.
        assertEquals("01:02:05", DateUtils.formatTime(3725000, DateUtils.getTimePattern(3725000)))
        assertEquals("59:59", DateUtils.formatTime(3599999, DateUtils.getTimePattern(3599999)))
    }

    @Test
    fun sizesStepBy1024WithOneDecimal() {
        // The US locale makes the decimal separator a point, which the expected strings rely on.
        Locale.setDefault(Locale.US)
        assertEquals("0B", FileSizeFormatter.formatSize(0))
        // Zero prints with no decimal, while 1023 still stays in bytes because the step to KB
        // comes only at 1024.
        assertEquals("1023.0B", FileSizeFormatter.formatSize(1023))
        assertEquals("1.5KB", FileSizeFormatter.formatSize(1536))
        assertEquals("1.0MB", FileSizeFormatter.formatSize(1048576))
        // 2,684,354,560 is 2.5 × 1024³, so it prints as GB.
        assertEquals("2.5GB", FileSizeFormatter.formatSize(2684354560))
    }

    @Test
    @Config(qualifiers = "ar")
    fun rightToLeftFollowsTheFirstLocale() {
        // With the "ar" qualifier the app's first locale is Arabic, which is written right to
        // left.
        assertEquals(true, LocaleUtils.isRtl(org.robolectric.RuntimeEnvironment.getApplication()))
    }
}
