// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

public class da2 {
    public static final class h_2 {
        public static final class a_2 {
            /** No value is known here. */
            public static Object a(int value) {
                return null;
            }
        }
    }
}
