/*
 * Holds one process-wide thread pool, reached through the holder's INSTANCE. getExecutor creates
 * the pool lazily and builds a new one after shutdown, while remove and removeTask do nothing once
 * it is gone.
 */
package app.timeline.cache;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FrameExecutor {
    // 单例句柄
    public static class WorkerPoolHolder {
        public static final FrameExecutor INSTANCE = new FrameExecutor();

        public static FrameExecutor get() {
            return INSTANCE;
        }
    }

    public static FrameExecutor getInstance() {
        return WorkerPoolHolder.get();
    }

    public ThreadPoolExecutor executor;

    public FrameExecutor() {
    }

    public final void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            // Core size 0 with a SynchronousQueue: each task goes straight to an idle thread or to
            // a new one, with no limit on the count, and a thread idle for 60 seconds ends.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
    }

    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            // Nulling the field lets getExecutor build a fresh pool.
            executor = null;
        }
    }

    /** Takes a worker that has not started yet off the queue. */
    public void remove(Runnable worker) {
        if (executor != null) {
            executor.remove(worker);
        }
    }

    public Executor getExecutor() {
        ensureExecutor();
        return executor;
    }

    public void removeTask(Runnable task) {
        if (executor != null && !executor.isShutdown()) {
            executor.remove(task);
        }
    }
}
