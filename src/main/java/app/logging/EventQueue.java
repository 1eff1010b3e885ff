/*
 * Holds pending record lines in one static list behind the class monitor. add wakes the worker
 * waiting in await, and drain hands it everything at once.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

/** Records waiting for the worker thread; at most MAX_SIZE are held. */
public class EventQueue {
    public static final int MAX_SIZE = 1000;
    private static final ArrayList<String> events = new ArrayList<>();

    public static synchronized void reset() {
        events.clear();
    }

    public static synchronized void add(String record) {
        // add does not check MAX_SIZE itself; callers use isFull for that.
        events.add(record);
        EventQueue.class.notifyAll();
    }

    public static synchronized boolean isFull() {
        return events.size() >= MAX_SIZE;
    }

    /** Takes every queued record, oldest first. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    /** Waits up to millis for a record to be added. */
    public static synchronized void await(long millis) throws InterruptedException {
        // Returns at once when records are already queued. A wake-up from add or requestStop and a
        // timeout look the same, so the caller rechecks.
        if (events.isEmpty()) EventQueue.class.wait(millis);
    }
}
