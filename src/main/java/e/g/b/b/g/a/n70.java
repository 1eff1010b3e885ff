/*
 * Provider that reads a string from an s50 obtained through its wrapped provider. The static
 * a(i70, s50) does the work, so it can also be called directly without a provider instance. A null
 * string is passed to pb2.a along with the non-null message.
 */
package e.g.b.b.g.a;

public final class n70 implements jb2 {
    public final i70 a;
    public final sb2<s50> b;

    public n70(i70 module, sb2<s50> provider) {
        this.a = module;
        this.b = provider;
    }

    public static n70 a(i70 module, sb2<s50> provider) {
        return new n70(module, provider);
    }

    @Override
    public final Object get() {
        return a(this.a, this.b.get());
    }

    public static String a(i70 module, s50 source) {
        String value = source.a();
        pb2.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
