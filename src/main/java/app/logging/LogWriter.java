/*
 * Writes timestamped lines to one append-mode file shared by the whole process. Every write goes
 * through one synchronized method, so lines from different threads never interleave.
 */
package app.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The data SDK's own log file. Lines are "time LEVEL message"; before openLog nothing is written.
 */
public class LogWriter {
    private static Writer writer;

    /** Opens (appends to) the log file; 0 on success, -1 when it cannot be opened. */
    public static synchronized int openLog(String path) {
        try {
            // Reopening closes the previous file first, so only one writer is held at a time.
            if (writer != null) writer.close();
            writer = new FileWriter(path, true);
            return 0;
        } catch (IOException e) {
            // After a failed open, nothing is written until a later openLog succeeds.
            writer = null;
            return -1;
        }
    }

    public static void info(String msg) {
        write("INFO", msg);
    }

    public static void error(String msg) {
        write("ERROR", msg);
    }

    private static synchronized void write(String level, String msg) {
        if (writer == null) return;
        try {
            // Each line is flushed at once so the file stays current; a failed write is dropped
            // without notice.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + level + " " + msg + "\n");
            writer.flush();
        } catch (IOException ignored) {
        }
    }
}
