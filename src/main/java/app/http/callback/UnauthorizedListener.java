/*
 * Callback invoked on the main thread when a request returns 401.
 */
package app.http.callback;

public interface UnauthorizedListener {
    void onUnauthorized();
}
