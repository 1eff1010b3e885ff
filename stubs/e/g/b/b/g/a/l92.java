// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import java.util.ArrayList;
import java.util.List;

public class l92 {
    public final List<String> a = new ArrayList<>();

    public static List<String> a(l92 owner) {
        return owner.a;
    }
}
