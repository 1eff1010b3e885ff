// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

public class h81 {
    public final boolean a;
    public final boolean b;
    public final Boolean c;

    public h81(boolean a, boolean b, Boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
