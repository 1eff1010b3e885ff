/*
 * Static factory that builds a qe2 from renderers, a selector and a control.
 */
package e.g.b.b.g.a;

public final class ne2 {
    public static je2 a(df2[] renderers, ml2 selector, ye2 control) {
        return new qe2(renderers, selector, control);
    }
}
