// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import java.io.PrintWriter;

public abstract class g42 {
    public abstract void a(Throwable throwable, Throwable suppressed);

    public abstract void a(Throwable throwable, PrintWriter printWriter);
}
