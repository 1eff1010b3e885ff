/*
 * Three callbacks with no arguments that a listener implements to react to foreground and
 * window-visibility changes.
 */
package app.floatwindow;

/** ForegroundMonitor's events: show or hide the window for the resumed activity, app went to background. */
public interface ForegroundCallback {
    void onShow();

    void onHide();

    void onBackground();
}
