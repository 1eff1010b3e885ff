/*
 * Stateless singleton task that returns the boolean result of NotificationStore.deleteExpired;
 * PushManager.checkLogin runs it on the worker thread.
 */
package app.push.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SessionValidGetter extends Lambda implements Function0 {
    public static final SessionValidGetter INSTANCE = new SessionValidGetter();

    @Override
    public Boolean invoke() {
        return isSessionValid();
    }

    public final boolean isSessionValid() {
        return NotificationStore.INSTANCE.deleteExpired();
    }

    public SessionValidGetter() {
        super(0);
    }
}
