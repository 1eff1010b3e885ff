package app.push.manager;

import l.h_2;
import l.k.b.l_2;
import l.k.c.j_2;

/**
 * Passes the boolean from SessionValidGetter unchanged to the wrapped callback on the main thread.
 */
public final class SessionValidCallback extends j_2 implements l_2 {
    public final l_2 callback;

    public SessionValidCallback(l_2 callback) {
        super(1);
        this.callback = callback;
    }

    public final void onResult(boolean valid) {
        this.callback.a(Boolean.valueOf(valid));
    }

    @Override
    public Object a(Object o) {
        onResult(((Boolean) o).booleanValue());
        return h_2.a;
    }
}
