/*
 * Adapts c4 callbacks to the stored listener by wrapping each q3 source in a new r3 before passing
 * it on.
 */
package e.g.b.b.g.a;

public final class n5 extends c4 {
    public final e.g.b.b.a.v.d_2.a_2 a;

    public n5(e.g.b.b.a.v.d_2.a_2 listener) {
        this.a = listener;
    }

    @Override
    public final void a(q3 source) {
        this.a.a(new r3(source));
    }
}
