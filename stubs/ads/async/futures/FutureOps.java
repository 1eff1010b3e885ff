// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class FutureOps {
    /** A future that is already done with the given failure. */
    public static <V> ChainableFuture<V> failed(Throwable cause) {
        Done<V> future = new Done<>();
        future.completeExceptionally(cause);
        return future;
    }

    static final class Done<V> extends CompletableFuture<V> implements ChainableFuture<V> {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            whenCompleteAsync((value, error) -> listener.run(), executor);
        }
    }
}
