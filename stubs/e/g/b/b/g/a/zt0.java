// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import java.util.concurrent.ScheduledExecutorService;

public class zt0 {
    public zt0(ScheduledExecutorService scheduler, bv1 pool, uu0 helper, Object config) {
    }
}
