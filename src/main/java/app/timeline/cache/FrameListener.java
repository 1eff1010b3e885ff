/*
 * The callback contract for TimelineCache and its query dispatcher. Every method has an empty
 * default, so implementers override only the events they need.
 */
package app.timeline.cache;

/**
 * Hears the timeline frame cache: query start/stop, a source's frames decoded (onMessage,
 * onPathReady), thumbnails updated or to be redrawn, and the current frame moving. Each hook is
 * optional.
 */
public interface FrameListener {
    default void onStart() {
    }

    default void onMessage(String sourcePath) {
    }

    default void onStop() {
    }

    default void onUpdate() {
    }

    default void onRefresh() {
    }

    default void onPathReady(String path) {
    }

    default void onFrameChanged(float time) {
    }
}
