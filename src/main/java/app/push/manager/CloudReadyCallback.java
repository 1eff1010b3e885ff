package app.push.manager;

import l.h_2;
import l.k.b.l_2;
import l.k.c.j_2;

/**
 * Passes the boolean from CloudReadyGetter unchanged to the wrapped callback on the main thread.
 */
public final class CloudReadyCallback extends j_2 implements l_2 {
    public final l_2 callback;

    public CloudReadyCallback(l_2 callback) {
        super(1);
        this.callback = callback;
    }

    public final void onResult(boolean cloudReady) {
        this.callback.a(Boolean.valueOf(cloudReady));
    }

    @Override
    public Object a(Object o) {
        onResult(((Boolean) o).booleanValue());
        return h_2.a;
    }
}
