/*
 * Wraps a ChainableFuture and forwards listeners, cancellation, completion checks, both get
 * variants and toString to it unchanged. The wrapper holds no state besides the delegate.
 */
package ads.async.futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingListenableFuture<V> extends ForwardingFutureBase<V> {

    public ForwardingListenableFuture(ChainableFuture<V> future) {
        Checks.checkNotNull(future);
        this.delegate = future;
    }
    public final ChainableFuture<V> delegate;


    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.delegate.addListener(runnable, executor);
    }

    /**
     * Cancelling the wrapper cancels the delegate itself, which every other holder of that future
     * will observe.
     */
    @Override
    public final boolean cancel(boolean z) {
        return this.delegate.cancel(z);
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException{
        return this.delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    /**
     * Returns the delegate's text unchanged, so log output does not show the wrapper.
     */
    @Override
    public final String toString(){
        return this.delegate.toString();
    }

    @Override
    public final V get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException{
        return this.delegate.get(j, timeUnit);
    }
}
