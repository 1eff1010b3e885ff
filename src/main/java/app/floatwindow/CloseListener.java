/*
 * A single callback with no arguments that implementers fill in through onClose.
 */
package app.floatwindow;

/** Told once when the last counted ForegroundMonitor is gone. */
public interface CloseListener {
    void onClose();
}
