/*
 * Shared by the decode workers of one source; the concurrent set and the atomic counter let them
 * record results without locks.
 */
package app.timeline.cache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decode record of one source for the timeline frame cache: the frames decoded so far and the
 * failures since the last success. Once maxErrors failures follow each other the source's
 * workers give up.
 */
public class FrameCache {
    public final int maxErrors;
    public final String path;
    public final Set<Long> decodedFrames = ConcurrentHashMap.newKeySet();
    public final AtomicInteger errors = new AtomicInteger();

    public FrameCache(int maxErrors, String path) {
        this.maxErrors = maxErrors;
        this.path = path;
    }

    public void recordSuccessFrame(long frameUs) {
        decodedFrames.add(frameUs);
        errors.set(0);
    }

    /** Returns false once the failures reach maxErrors: the worker should stop. */
    public boolean recordErrorFrame(long frameUs) {
        // Example with maxErrors 3: the first two failures in a row return true and the third
        // returns false; any success in between resets the count.
        return errors.incrementAndGet() < maxErrors;
    }
}
