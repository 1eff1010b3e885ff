/*
 * Parses server date strings, trying the longer pattern first and falling back to the epoch.
 */
package app.base.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the market server writes them ("yyyy-MM-dd HH:mm:ss", or just "yyyy-MM-dd").
 */
public final class DateUtils {

    /** A missing or unreadable date gives the epoch (1970-01-01). */
    public static Date parseDate(String text) {
        if (text != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                try {
                    // A new SimpleDateFormat per attempt because the class is not thread-safe;
                    // Locale.US keeps parsing independent of the device language.
                    return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date(0);
    }
}
