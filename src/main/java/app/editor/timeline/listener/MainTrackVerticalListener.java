/*
 * A single callback that passes only the new top position, in pixels.
 */
package app.editor.timeline.listener;

/**
 * Told the main track's new top (px) when the tracks above it change.
 */
public interface MainTrackVerticalListener {
    void onMainTrackVerticalChanged(int top);
}
