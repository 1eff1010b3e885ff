/*
 * Forwards the Throwable it receives to the stored qu1, then returns pu1.a(null) as its own
 * result.
 */
package e.g.b.b.g.a;

public final class n40 implements zt1 {
    public final qu1 a;

    public n40(qu1 future) {
        this.a = future;
    }

    @Override
    public final cv1 a(Object obj) {
        this.a.a((Throwable) obj);
        return pu1.a((Object) null);
    }
}
