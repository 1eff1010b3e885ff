/*
 * Formats epoch milliseconds as a year-month key in the device's default time zone.
 */
package app.editor.core.feature.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the app stores them; a month is the key of the daily-usage rows (ActiveInfo). */
public class DateUtils {
    public static String formatMonth(long timeMillis) {
        // Locale.US keeps the digits ASCII. The pattern gives a four-digit year, a dash and a
        // two-digit month. A new formatter is made for each call, so no SimpleDateFormat is shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(timeMillis));
    }
}
