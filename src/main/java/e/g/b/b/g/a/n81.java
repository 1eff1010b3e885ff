/*
 * Maps a Boolean input to a new h81 whose first two arguments are false.
 */
package e.g.b.b.g.a;

public final class n81 implements rr1 {
    public n81(k81 source) {
    }

    @Override
    public final Object apply(Object obj) {
        Boolean flag = (Boolean) obj;
        return new h81(false, false, flag);
    }
}
