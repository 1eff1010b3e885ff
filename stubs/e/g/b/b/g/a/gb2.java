// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

public final class gb2 {
    /** Hands the provider on; its value is fetched when used. */
    public static <T> sb2<T> b(sb2<T> provider) {
        return provider;
    }
}
