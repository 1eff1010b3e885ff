/*
 * Runnable that calls oc2.a on the stored target when run.
 */
package e.g.b.b.g.a;

public final class nc2 implements Runnable {
    public final oc2 a;

    public nc2(oc2 target) {
        this.a = target;
    }

    @Override
    public final void run() {
        oc2.a(this.a);
    }
}
