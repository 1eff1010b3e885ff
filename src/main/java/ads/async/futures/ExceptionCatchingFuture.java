/*
 * A catching future whose fallback is a Transform from the caught throwable to a replacement
 * value. doFallback applies it, and setResult completes this future with that value through set.
 */
package ads.async.futures;

@SuppressWarnings("unchecked")
public final class ExceptionCatchingFuture<V, X extends Throwable> extends
        CatchingFuture {

    public ExceptionCatchingFuture(ChainableFuture<? extends V> future, Class<X> cls,
                                   Transform<? super X, ? extends V> fallback) {
        super(future, cls, fallback);

    }

    @Override
    public final Object doFallback(Object fallback, Throwable throwable) {
        return ((Transform<Throwable, V>) fallback).apply(throwable);
    }

    @Override
    public final void setResult(Object result) {
        V result1 = (V) result;
        set(result1);
    }

}
