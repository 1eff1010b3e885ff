/*
 * Static helpers that turn timestamps and durations into display strings, range labels and unit
 * conversions. The duration formatters split a count into hours, minutes, seconds and optional
 * tenths, formatted for the US locale. The range labels bucket whole seconds. The scaled variants
 * first divide by the time base from AppContext. The date helpers work in the default time zone
 * through SimpleDateFormat and Calendar.
 */
package app.util;

import app.core.AppContext;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatWithPattern(long time, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            return f.format(new Date(time));
        } catch (Exception e) {
            // An invalid pattern makes SimpleDateFormat throw, which ends here with null.
            return null;
        }
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return formatter.format(new Date(time));
    }

    public static String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formatter.format(new Date(time));
    }

    public static String formatSeconds(long us) {
        // Divides by 1000 and floors to one decimal, so 1299 gives "1.2s".
        double s = us / 1000d;
        s = BigDecimal.valueOf(s).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
        return s + "s";
    }

    public static String formatDurationTenths(long duration) {
        // Input is in milliseconds: 3723450 gives "1:02:03.4". Under one hour the minutes are not
        // padded, so 65400 gives "1:05.4".
        long tenth = (duration / 100) % 10;
        long second = (duration / 1000) % 60;
        long minute = (duration / (60 * 1000)) % 60;
        long hour = duration / (60 * 60 * 1000);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d.%1d", hour, minute, second, tenth);
        }
        return String.format(Locale.US, "%d:%02d.%1d", minute, second, tenth);
    }

    public static String formatDuration(long duration) {
        long second = (duration / 1000) % 60;
        long minute = (duration / (60 * 1000)) % 60;
        long hour = duration / (60 * 60 * 1000);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        // Under one hour the minutes are padded to two digits, so 65000 gives "01:05". The hours
        // are never padded.
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String durationBucketSeconds(long duration) {
        // The cast applies before the division, so values beyond int range wrap. Sub-second and
        // non-positive durations give an empty label. Upper bounds are inclusive, so 15999 ms
        // counts as 15 s and gives "0-15sec".
        int sec = (int) duration / 1000;
        String status = "";
        if (sec > 0 && sec <= 15) {
            status = "0-15sec";
        } else if (sec > 15 && sec <= 30) {
            status = "15-30sec";
        } else if (sec > 30 && sec <= 60) {
            status = "30sec--1min";
        } else if (sec > 60 && sec <= 120) {
            status = "1--2min";
        } else if (sec > 120 && sec <= 180) {
            status = "2--3min";
        } else if (sec > 180 && sec <= 240) {
            status = "3--4min";
        } else if (sec > 240 && sec <= 300) {
            status = "4--5min";
        } else if (sec > 300) {
            status = "5min+";
        }
        return status;
    }

    public static String durationRange(long duration) {
        int sec = (int) duration / 1000;
        // Starts at the first bucket, so zero and negative durations still get a label.
        String status = "0-15sec";

        if (sec > 0 && sec <= 15) {
            status = "0-15sec";
        } else if (sec > 15 && sec <= 30) {
            status = "15-30sec";
        } else if (sec > 30 && sec <= 60) {
            status = "30sec--1min";
        } else if (sec > 60 && sec <= 300) {
            status = "1--5min";
        } else if (sec > 300 && sec <= 600) {
            status = "5--10min";
        } else if (sec > 600 && sec <= 900) {
            status = "10--15min";
        } else if (sec > 900 && sec <= 1800) {
            status = "15--30min";
        } else if (sec > 1800) {
            status = "30+";
        }
        return status;
    }

    public static String formatScaledSeconds(long us) {
        double s = us / (double) AppContext.getInstance().getTimeBase();
        BigDecimal bigDecimal = BigDecimal.valueOf(s).setScale(1, BigDecimal.ROUND_FLOOR);
        return String.valueOf(bigDecimal.doubleValue());
    }

    public static String formatScaledTime(long duration) {
        // Integer division drops the fraction of a second before the split.
        duration /= AppContext.getInstance().getTimeBase();
        long second = (duration) % 60;
        long minute = (duration / 60) % 60;
        long hour = (duration / 60 / 60);
        if (hour > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    public static String getDateOffsetString(int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient, so days roll over month ends: offset -1 on the first gives the
        // previous month's last day. The parse of the formatted string discards the time of day.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + offset);

        try {
            date = sdf.parse(sdf.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            date = null;
        }
        return sdf.format(date);
    }

    public static String formatTimeRange(long inPoint, long outPoint) {
        return formatScaledTime(inPoint) + " | " + formatScaledTime(outPoint);
    }

    /**
     * Equal positive timestamps skip the calendar work. Otherwise both are compared by year and
     * day of year in the default time zone.
     */
    public static boolean isSameDay(long date1, long date2) {
        //date一样，视为同一天
        if (date1 == date2 && date1 > 0) {
            return true;
        }
        Date date11 = new Date(date1);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date11);
        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int year1 = calendar1.get(Calendar.YEAR);

        Date date21 = new Date(date2);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date21);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        //判断处理同一天
        return year1 == year2 && day1 == day2;
    }

    public static long minutesToMillis(int time) {
        long millis = 0L;

        // The product is computed in int before widening, so inputs above 35791 minutes overflow.
        // Zero or negative input gives 0.
        if (time > 0) {
            //分钟转换为毫秒
            millis = time * 60 * 1000;
        }
        return millis;
    }

    public static String durationRangeFloat(long duration) {
        float sec = (float) duration / 1000;
        String status = "";

        // Negative durations match no branch and give an empty label.
        if (sec >= 0 && sec <= 30) {
            status = "0~30s";
        } else if (sec > 30 && sec <= 60) {
            status = "31s~1min";
        } else if (sec > 60 && sec <= 300) {
            status = "1~5min";
        } else if (sec > 300) {
            status = "5min以上";
        }
        return status;
    }


    /** Frames at fps frames per second, in milliseconds: the unit of MediaResourceInfo's duration, startUs and endUs. */
    public static long frameToUs(long frames, int fps) {
        // Integer division truncates, so 45 frames at 30 fps gives 1500. An fps of 0 throws
        // ArithmeticException.
        return frames * 1000 / fps;
    }

    public static long framesToUs(long frames, int fps) {
        return frameToUs(frames, fps);
    }
}
