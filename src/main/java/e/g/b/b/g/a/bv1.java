/*
 * ExecutorService that also submits Runnables and Callables, returning cv1 futures.
 */
package e.g.b.b.g.a;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public interface bv1 extends ExecutorService {
    cv1<?> a(Runnable command);
    <T> cv1<T> a(Callable<T> callable);
}
