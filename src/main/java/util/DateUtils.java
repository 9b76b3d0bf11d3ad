/*
 * Formats millisecond durations as clock text: getTimePattern chooses a pattern by length, and
 * formatTime renders it in GMT so no local zone offset shifts the hours.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {

    public static final String formatTime(long timeMs, String timePattern) {
        DateFormat sdf = new SimpleDateFormat(timePattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formatTime = sdf.format(new Date(timeMs));
        Intrinsics.checkNotNullExpressionValue(formatTime, "format(...)");
        return formatTime;
    }

    public static final String getTimePattern(long timeMs) {
        String timePattern = "mm:ss";
        // The division yields whole seconds, so 3,599,999 ms gives 3599 and keeps mm:ss, while
        // 3,600,000 ms gives 3600 and switches to HH:mm:ss.
        if (timeMs / 1000 >= 3600) {
            timePattern = "HH:mm:ss";
        }
        return timePattern;
    }
}
