// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import java.util.concurrent.CompletableFuture;

public class pu1<V> extends CompletableFuture<V> implements cv1<V> {
    /** A future that is already done with the value. */
    public static <V> pu1<V> a(V value) {
        pu1<V> future = new pu1<>();
        future.complete(value);
        return future;
    }
}
