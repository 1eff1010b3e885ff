/*
 * A fixed pool of three threads, created when the class loads, so at most three downloads run at
 * once and the rest wait in its queue.
 */
package app.resource.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads that resource downloads and installs run on.
 */
public final class DownloadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
