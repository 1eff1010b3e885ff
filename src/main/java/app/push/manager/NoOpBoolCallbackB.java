package app.push.manager;

import l.h_2;
import l.k.b.l_2;
import l.k.c.j_2;

/**
 * Discards the checkCloudReady result at start-up; only the worker-side store call matters.
 */
public final class NoOpBoolCallbackB extends j_2 implements l_2 {
    public static final NoOpBoolCallbackB INSTANCE = new NoOpBoolCallbackB();

    public NoOpBoolCallbackB() {
        super(1);
    }

    public final void onResult(boolean valid) {
    }

    @Override
    public Object a(Object o) {
        onResult(((Boolean) o).booleanValue());
        return h_2.a;
    }
}
