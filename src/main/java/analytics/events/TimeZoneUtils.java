/*
 * Formats the default zone's current offset as a sign plus two-digit whole hours; for example,
 * -18000000 ms gives "-05".
 */
package analytics.events;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtils {
    public static String getTimeZoneOffset() {
        final TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = GregorianCalendar.getInstance(timeZone);
        // Taking the offset at the current instant includes daylight saving time.
        int offsetInMillis = timeZone.getOffset(calendar.getTimeInMillis());
        String hours = String.format(Locale.US, "%02d", Math.abs(offsetInMillis / DateUtils.HOUR_IN_MILLIS));
        return (offsetInMillis >= 0 ? "+" : "-") + hours;
    }
}
