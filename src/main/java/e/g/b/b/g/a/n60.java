/*
 * Provider that gets a d70 from its wrapped provider on each get() and pairs it with ep.f in a new
 * ee0. The module argument is not stored, and the result goes through pb2.a with a non-null
 * message before it is returned.
 */
package e.g.b.b.g.a;

public final class n60 implements jb2 {
    public final sb2<d70> a;

    public n60(b60 module, sb2<d70> provider) {
        this.a = provider;
    }

    public static n60 a(b60 module, sb2<d70> provider) {
        return new n60(module, provider);
    }

    @Override
    public final Object get() {
        d70 source = this.a.get();
        ee0 value = new ee0<>(source, ep.f);
        pb2.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
