/*
 * Two callbacks with no arguments, one for each outcome, which the caller implements.
 */
package app.floatwindow;

/** Result of showing a system float window (or of asking for the overlay permission it needs). */
public interface ShowCallback {
    void onSuccess();

    void onFail();
}
