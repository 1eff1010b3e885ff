/*
 * ev callback that ignores the boolean and calls a() on np.
 */
package e.g.b.b.g.a;

public final class bu implements ev {
    public final np a;

    public bu(np owner) {
        this.a = owner;
    }

    @Override
    public final void a(boolean enabled) {
        a.a();
    }
}
