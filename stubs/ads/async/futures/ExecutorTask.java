// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import java.util.concurrent.Executor;

public class ExecutorTask<T> {
    public final Executor executor;

    public ExecutorTask(Dispatcher dispatcher, Executor executor) {
        this.executor = executor;
    }

    public ExecutorTask(FutureSource futures, LoggingHelper logging, Runnable task, Executor executor) {
        this.executor = executor;
    }
}
