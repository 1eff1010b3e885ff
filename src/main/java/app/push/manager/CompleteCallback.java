package app.push.manager;

import l.h_2;
import l.k.b.l_2;
import l.k.c.i_2;
import l.k.c.j_2;

public final class CompleteCallback extends j_2 implements l_2 {
    public final l_2 callback;

    public CompleteCallback(l_2 callback) {
        super(1);
        this.callback = callback;
    }

    /**
     * Reports true whenever the save task finishes. The insert outcome is not passed on here.
     */
    public final void handleComplete(h_2 it) {
        i_2.c(it, "it");
        this.callback.a(true);
    }

    @Override
    public Object a(Object o) {
        handleComplete((h_2) o);
        return h_2.a;
    }
}
