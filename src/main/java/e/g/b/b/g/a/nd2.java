/*
 * td2 task that, when an oc2 is given, captures its c() value at construction. a() later passes
 * that long to the inherited reflective method e_4 and stores the long result through d.e.
 */
package e.g.b.b.g.a;

import java.lang.reflect.InvocationTargetException;

public final class nd2 extends td2 {
    public final oc2 h;
    public long i;

    public nd2(cc2 client, String className, String methodName, hj0.a_2 builder, int attempt, int id, oc2 h) {
        super(client, className, methodName, builder, attempt, 53);
        this.h = h;
        if (h != null) {
            this.i = h.c();
        }
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // With no oc2, a() does nothing, and i keeps its default of 0.
        if (this.h != null) {
            d.e(((Long) e_4.invoke(null, new Object[]{Long.valueOf(this.i)})).longValue());
        }
    }
}
