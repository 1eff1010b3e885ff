// Stands in for an obfuscated class of the Google Mobile Ads SDK internals (com.google.android.gms.internal.ads,
// here e.g.b.b.g.a) that the copy lacks; only what the copy's files use.
package e.g.b.b.g.a;

import android.content.Context;

public class yt1 {
    public interface Starter {
        void a(Context context);
    }

    public interface Reporter {
        void a(int code, long value, Exception error);
    }

    public static Starter b() {
        return context -> { };
    }

    public static Reporter c() {
        return (code, value, error) -> { };
    }
}
