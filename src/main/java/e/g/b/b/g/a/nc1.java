/*
 * Callable that goes through the futures in list order and blocks on each get(). Every non-null
 * jc1 applies itself to one shared result object, which is then returned. An interrupted wait or a
 * failed future stops the loop and propagates its exception, leaving later signals unapplied.
 */
package e.g.b.b.g.a;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class nc1 implements Callable {
    public final List a;
    public final Object b;

    public nc1(List futures, Object result) {
        this.a = futures;
        this.b = result;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        List list = this.a;
        Object result = this.b;
        for (cv1 future : (List<cv1>) list) {
            jc1 signal = (jc1) future.get();
            if (signal != null) {
                signal.a(result);
            }
        }
        return result;
    }
}
