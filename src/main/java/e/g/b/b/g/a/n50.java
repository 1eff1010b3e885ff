/*
 * Provider that gets an s50 from its wrapped provider on each get() and pairs it with ep.f in a
 * new ee0. The module argument is not stored, and the result goes through pb2.a with a non-null
 * message before it is returned.
 */
package e.g.b.b.g.a;

public final class n50 implements jb2 {
    public final sb2<s50> a;

    public n50(i50 module, sb2<s50> provider) {
        this.a = provider;
    }

    public static n50 a(i50 module, sb2<s50> provider) {
        return new n50(module, provider);
    }

    @Override
    public final Object get() {
        s50 source = this.a.get();
        ee0 value = new ee0<>(source, ep.f);
        pb2.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
