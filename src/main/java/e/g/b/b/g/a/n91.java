/*
 * Shared zt1 instance that takes a Throwable and returns pu1.a(null) without any further handling.
 */
package e.g.b.b.g.a;

public final class n91 implements zt1 {
    public static final zt1 a = new n91();

    @Override
    public final cv1 a(Object obj) {
        Throwable throwable = (Throwable) obj;
        return pu1.a((Object) null);
    }
}
