/*
 * Turns log calls into queued entries and drains them on one background thread per logger. Each
 * level method enqueues its index into LoggerConfig.levelNames, verbose 0 through error 4; the
 * WriterThread takes entries in order, formats them with the config held by Logger and hands the
 * text to the subclass's writeMessage. start must be called for anything to be written, and
 * Logger.init must have run before an entry is formatted.
 */
package app.logging2;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseLogger implements LogPrinter {

    public final BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<LogEntry>(Integer.MAX_VALUE);
    public WriterThread fileLogger;

    // 级别为 LoggerConfig.levelNames 的下标
    @Override
    public void warn(String tag, String message) {
        enqueue(3, tag, message);

    }

    @Override
    public void error(String tag, String message) {
        enqueue(4, tag, message);

    }

    @Override
    public void verbose(String tag, String message) {
        enqueue(0, tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        enqueue(1, tag, message);

    }

    @Override
    public void info(String tag, String message) {
        enqueue(2, tag, message);

    }

    public void start() {
        startWriter();
    }

    public class WriterThread extends Thread {
        public volatile boolean running = true;

        @Override
        public void run() {
            onStart();
            // Exceptions from writeMessage are swallowed and the loop goes on; a stop that
            // interrupts take() returns from the catch, so the clear and onStop below run only
            // when running is seen false at the loop check.
            while (running) {
                try {
                    LogEntry entry = queue.take();
                    writeMessage(entry.toString());
                } catch (Exception e) {
                    if (!running)
                        return;
                }
            }
            queue.clear();
            onStop();
        }
    }

    public static class LogEntry {
        public int level;
        public String message;
        public String tag;

        public LogEntry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }

        @Override
        public String toString() {
            return Logger.getConfig().formatLine(level, tag, message);
        }
    }

    public void stopWriter() {
        if (fileLogger != null) {
            fileLogger.running = false;
            fileLogger.interrupt();
        }
        fileLogger = null;
    }

    /**
     * Stops any earlier thread first, so after this call exactly one writer thread runs for this
     * logger.
     */
    public final void startWriter() {
        if (fileLogger != null) {
            stopWriter();
        }
        fileLogger = new WriterThread();
        fileLogger.start();

    }

    public abstract void onStart();

    public abstract void onStop();

    public final void enqueue(int level, String tag, String message) {
        try {
            LogEntry entry = new LogEntry(level, tag, message);
            queue.add(entry);
        } catch (Exception e) {
            Log.e("SpLogger", e + " when add");
        }
    }

    public abstract void writeMessage(String message);

    @Override
    public void flush() {

    }
}
