/*
 * Event action that calls g with the stored flag on each oc0 it is applied to.
 */
package e.g.b.b.g.a;

public final class nc0 implements tc0 {
    public final boolean a;

    public nc0(boolean enabled) {
        this.a = enabled;
    }

    @Override
    public final void a(Object obj) {
        ((oc0) obj).g(this.a);
    }
}
