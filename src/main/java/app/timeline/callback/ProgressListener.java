/*
 * A single-method callback; because time is a float, positions between whole frames can arrive.
 */
package app.timeline.callback;

/**
 * Told the timeline position (in frames) when the user scrolls the timeline.
 */
public interface ProgressListener {
    void onProgress(float time);
}
