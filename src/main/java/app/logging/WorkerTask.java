package app.logging;

import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

/**
 * The data SDK's worker thread: loads the config (file, then server), then moves queued records
 * into ROOT_DIR/data every SEND_GAP seconds and once more when asked to stop.
 */
public class WorkerTask implements Runnable {
    private static volatile boolean running;
    private static volatile boolean stopRequested;
    private static final Object lock = new Object();

    /** Marks the worker running before its thread starts, so calls right after init are accepted. */
    public void prepare() {
        stopRequested = false;
        running = true;
    }

    @Override
    public void run() {
        try {
            int ret = ConfigStore.loadConfig();
            if (ret != DataApi.SUCCESS) LogWriter.error("load conf: " + ret);
            while (!stopRequested) {
                EventQueue.await(sendGapMillis());
                if (!stopRequested) flush();
            }
            flush();
        } catch (InterruptedException e) {
            LogWriter.error("worker interrupted");
        } finally {
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
        }
    }

    private static long sendGapMillis() {
        try {
            return Math.max(1, ConfigStore.getLong("SEND_GAP")) * 1000;
        } catch (Exception e) {
            return 120_000;
        }
    }

    /** Appends the queued records, one per line, to ROOT_DIR/data. */
    static void flush() {
        List<String> records = EventQueue.drain();
        String root = ConfigStore.getValue("ROOT_DIR");
        if (records.isEmpty() || root == null) return;
        try (Writer out = new FileWriter(root + "data", true)) {
            for (String r : records) out.write(r + "\n");
        } catch (Exception e) {
            LogWriter.error("write data: " + e.getMessage());
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void requestStop() {
        stopRequested = true;
        synchronized (EventQueue.class) {
            EventQueue.class.notifyAll();
        }
    }

    /** Waits up to timeout ms for the worker to end. */
    public static void waitForStop(int timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (lock) {
            while (running) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return;
                lock.wait(left);
            }
        }
    }
}
