/*
 * Validity check that accepts an int only when da2.h_2.a_2.a returns non-null for it.
 */
package e.g.b.b.g.a;

public final class na2 implements o62 {
    public static final o62 a = new na2();

    @Override
    public final boolean a(int value) {
        return da2.h_2.a_2.a(value) != null;
    }
}
