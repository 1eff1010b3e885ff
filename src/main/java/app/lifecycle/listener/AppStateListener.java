/*
 * Receives app-wide transitions between foreground and background, as reported by
 * ForegroundMonitor.
 */
package app.lifecycle.listener;

public interface AppStateListener {
    void onBackground();

    void onForeground();
}
