/*
 * Provider whose get() returns a new yk typed as al. The null check cannot fail because the value
 * was just constructed.
 */
package e.g.b.b.g.a;

public final class ez implements jb2 {

    public static al a() {
        yk value = new yk();
        pb2.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return (al) value;
    }

    @Override
    public final Object get() {
        return a();
    }
}
