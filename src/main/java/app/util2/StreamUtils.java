/*
 * A null-tolerant close for finally blocks, where a failing close must not hide the original
 * error.
 */
package app.util2;

import java.io.Closeable;

public final class StreamUtils {
    /** Closes c if not null, ignoring any error. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
