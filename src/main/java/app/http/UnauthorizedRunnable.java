/*
 * Main-thread task posted on a 401; it looks up the current unauthorized listener when it runs and
 * does nothing if none is set.
 */
package app.http;

import app.http.callback.UnauthorizedListener;

public final class UnauthorizedRunnable implements Runnable {
    public static final UnauthorizedRunnable instance = new UnauthorizedRunnable();

    @Override
    public final void run() {
        UnauthorizedListener unauthorizedListener = ApiClient.instance.getUnauthorizedListener();
        if (unauthorizedListener != null) {
            unauthorizedListener.onUnauthorized();
        }
    }
}
