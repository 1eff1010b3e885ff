/*
 * Turns frame counts, milliseconds and seconds into zero-padded ruler labels.
 */
package app.timeline.ruler;

/**
 * description：时间格式化工具类
 */

public class TimeFormatter {

    /**
     * Whole seconds print as a duration and anything else as the leftover frame count. At 30 fps,
     * 60 frames gives 00:02 and 45 gives .15f; a zero frame rate gives 00:00.
     */
    public static String formatRatio(int totalFrames, int frameRate) {
        if (frameRate == 0) {
            return formatDuration(0);
        }
        int r = totalFrames % frameRate;
        return (r == 0) ? formatDuration(totalFrames / frameRate) : "." + r + "f";
    }

    /** A time in milliseconds as formatDuration prints its whole seconds. */
    public static String formatTime(long ms) {
        return formatDuration(ms / 1000);
    }

    /**
     * Hours appear only from 3600 s and are padded to at least two digits: 125 gives 02:05 and
     * 3725 gives 01:02:05.
     */
    public static String formatDuration(long second) {
        StringBuffer timeText = new StringBuffer();
        if (second >= 3600) {
            timeText.append(second / 3600 < 10 ? "0" + (int) (second / 3600) + ":" : (int) (second / 3600) + ":");
            appendMinutesSeconds(second, (int) (second % 3600 / 60), timeText);
        } else {
            appendMinutesSeconds(second, (int) (second % 3600 / 60), timeText);
        }
        return timeText.toString();
    }

    /**
     * Seconds are taken from second itself, so minutes must already be reduced modulo the hour.
     */
    public static void appendMinutesSeconds(long second, int minutes, StringBuffer timeText) {
        timeText.append(minutes < 10 ? "0" + minutes + ":" : "" + minutes + ":");
        int remainSeconds = (int) (second % 3600 % 60);
        timeText.append(remainSeconds < 10 ? "0" + remainSeconds : "" + remainSeconds);
    }
}
