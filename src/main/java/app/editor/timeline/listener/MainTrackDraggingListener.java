/*
 * Two argument-free callbacks that bracket one drag: start first, then end.
 */
package app.editor.timeline.listener;

/**
 * Told when a long-press drag of a main-track clip starts and ends.
 */
public interface MainTrackDraggingListener {
    void onDragStart();

    void onDragEnd();
}
