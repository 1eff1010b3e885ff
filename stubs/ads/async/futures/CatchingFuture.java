// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

public abstract class CatchingFuture {
    public final ChainableFuture<?> future;
    public final Class<?> exceptionType;
    public final Object fallback;
    public Object result;

    public CatchingFuture(ChainableFuture<?> future, Class<?> exceptionType, Object fallback) {
        this.future = future;
        this.exceptionType = exceptionType;
        this.fallback = fallback;
    }

    public abstract Object doFallback(Object fallback, Throwable throwable);

    public abstract void setResult(Object result);

    public boolean set(Object value) {
        this.result = value;
        return true;
    }
}
