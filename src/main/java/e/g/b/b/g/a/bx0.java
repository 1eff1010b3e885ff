/*
 * Provider whose get() returns a new cx0 on each call; a() delegates to ex0.a().
 */
package e.g.b.b.g.a;

public final class bx0 implements jb2 {
    public static bx0 a() {
        return ex0.a();
    }

    @Override
    public final Object get() {
        return new cx0();
    }
}
