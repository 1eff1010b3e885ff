/*
 * Holds one format string copied from an a_2 builder and exposes it in three forms: a one-element
 * lowercase set, a lowercase string, and a zq2.a_2 constant. a_2 is a mutable builder whose setter
 * returns itself for chaining, and its static accessor lets the outer constructor read the value.
 * The value is copied once at construction, so later changes to the builder do not reach an
 * existing n61.
 */
package e.g.b.b.g.a;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class n61 {
    public String a;

    public static final class a_2 {
        public String a;

        public final a_2 a(String format) {
            this.a = format;
            return this;
        }

        public static String a(a_2 builder) {
            return builder.a;
        }
    }

    /**
     * Overload that ignores access and delegates to the single-argument constructor.
     */
    public n61(a_2 builder, p61 access) {
        this(builder);
    }

    /**
     * Both a() and b() lowercase with Locale.ROOT, so the result does not depend on the device
     * locale. A null format makes either call throw NullPointerException.
     */
    public final Set<String> a() {
        Set<String> hashSet = new HashSet<>();
        hashSet.add(this.a.toLowerCase(Locale.ROOT));
        return hashSet;
    }

    public final String b() {
        return this.a.toLowerCase(Locale.ROOT);
    }

    /**
     * Maps in two steps: the string switch picks an index, and the int switch picks the constant.
     * For example, "NATIVE" gives 2 and so AD_LOADER, while "native" or any unknown text gives -1
     * and AD_INITIATER_UNSPECIFIED, because matching is case-sensitive. A null format makes the
     * string switch throw NullPointerException.
     */
    public final zq2.a_2 c() {
        int i;
        switch (this.a) {
            case "BANNER":
                i = 0;
                break;
            case "INTERSTITIAL":
                i = 1;
                break;
            case "NATIVE":
                i = 2;
                break;
            case "REWARDED":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                return zq2.a_2.BANNER;
            case 1:
                return zq2.a_2.INTERSTITIAL;
            case 2:
                return zq2.a_2.AD_LOADER;
            case 3:
                return zq2.a_2.REWARD_BASED_VIDEO_AD;
            default:
                return zq2.a_2.AD_INITIATER_UNSPECIFIED;
        }
    }

    public n61(a_2 builder) {
        this.a = a_2.a(builder);
    }
}
