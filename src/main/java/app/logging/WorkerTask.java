/*
 * Runs one background loop that is steered through static flags. prepare marks it running, run
 * waits on EventQueue's monitor and flushes, and requestStop ends the loop and wakes it.
 * waitForStop lets another thread block until run has finished, and the static lock serves only
 * that handshake.
 */
package app.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The data SDK's worker thread: loads the config (file, then server), then moves queued records
 * into ROOT_DIR/data and on to the data server as they come (waking at least every SEND_GAP seconds)
 * and once more when asked to stop.
 */
public class WorkerTask implements Runnable {
    /**
     * Static and volatile, because prepare or the worker writes these flags while other threads
     * read them without locking.
     */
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
            // Each pass waits up to the send gap, or until add or requestStop wakes the queue,
            // then flushes unless stopping. The flush after the loop sends records queued before
            // the stop.
            while (!stopRequested) {
                EventQueue.await(sendGapMillis());
                if (!stopRequested) flush();
            }
            flush();
        } catch (InterruptedException e) {
            LogWriter.error("worker interrupted");
        } finally {
            // Cleared in finally so waitForStop also returns after an interrupt or error;
            // notifyAll wakes any such waiter.
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
        }
    }

    private static long sendGapMillis() {
        try {
            // SEND_GAP is in seconds, with a floor of one: 0 or less gives 1000 ms and 30 gives
            // 30000 ms. A failed lookup gives 120000 ms.
            return Math.max(1, ConfigStore.getLong("SEND_GAP")) * 1000;
        } catch (Exception e) {
            return 120_000;
        }
    }

    /**
     * Appends the queued records, one per line, to ROOT_DIR/data, then posts that file to the data server (form field
     * data); the file is emptied once the server took it, and kept for the next send when it did not.
     */
    static void flush() {
        List<String> records = EventQueue.drain();
        String root = ConfigStore.getValue("ROOT_DIR");
        // With nothing drained nothing is sent, so a file kept after a failed send goes out again
        // only with the next batch.
        if (records.isEmpty() || root == null) return;
        File data = new File(root + "data");
        try (Writer out = new FileWriter(data, true)) {
            // A failed write is logged, and the send still goes ahead with whatever the file
            // holds.
            for (String r : records) out.write(r + "\n");
        } catch (Exception e) {
            LogWriter.error("write data: " + e.getMessage());
        }
        try {
            // The whole file, older unsent lines plus the new ones, is URL-encoded as the single
            // form field data.
            byte[] body = ("data=" + URLEncoder.encode(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            // One try, with CON_TIMEOUT as both the connect and read timeout; a null reply keeps
            // the file for later.
            if (HttpUploader.httpsPost(HttpUploader.baseUrl + "/v1/data", body, body.length, (int) ConfigStore.getLong("CON_TIMEOUT"), 1) != null) {
                data.delete();
            }
        } catch (Exception e) {
            LogWriter.error("send data: " + e.getMessage());
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void requestStop() {
        // The flag is set first, then EventQueue's monitor is notified, so a worker inside
        // EventQueue.await returns at once instead of after the send gap.
        stopRequested = true;
        synchronized (EventQueue.class) {
            EventQueue.class.notifyAll();
        }
    }

    /** Waits up to timeout ms for the worker to end. */
    public static void waitForStop(int timeout) throws InterruptedException {
        // Returns when the worker has ended or the time is up, without saying which; isRunning
        // tells the caller.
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
