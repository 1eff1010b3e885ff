// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ChainableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
