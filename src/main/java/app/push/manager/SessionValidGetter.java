package app.push.manager;

import l.k.b.a_2;
import l.k.c.j_2;

/**
 * Returns the store's deleteExpired result; it runs on the worker thread through runAsync.
 */
public final class SessionValidGetter extends j_2 implements a_2 {
    public static final SessionValidGetter INSTANCE = new SessionValidGetter();

    @Override
    public Boolean a() {
        return isSessionValid();
    }

    public final boolean isSessionValid() {
        return NotificationStore.instance.deleteExpired();
    }

    public SessionValidGetter() {
        super(0);
    }
}
