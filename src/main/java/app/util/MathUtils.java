/*
 * Converts between size, duration and bitrate with a factor of 1000. A zero duration makes
 * computeBitrate throw ArithmeticException.
 */
package app.util;

public class MathUtils {

    public static long computeBitrate(long size, long duration) {
        return size * 1000 / duration;
    }

    public static long bytesFromBitrate(long bitrate, int duration) {
        return (long) (bitrate * duration * 0.001f + 0.5f);
    }
}
