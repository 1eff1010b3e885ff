/*
 * Every callback has an empty default, so a host overrides only the events it cares about.
 */
package app.timeline.playback;

/**
 * What the preview tells its host about full screen, undo/redo taps and the end of playback.
 */
public interface FullscreenController {
    /**
     * Forwards to onFullscreenStateChanged, so overriding either method receives the change;
     * overriding this one also cuts off that forward.
     */
    default void onFullscreenChanged(boolean fullscreen, boolean landscape) {
        onFullscreenStateChanged(fullscreen, landscape);
    }

    default void onFullscreenStateChanged(boolean fullscreen, boolean landscape) {
    }

    default void onEnterFullscreen() {
    }

    default void onExitFullscreen() {
    }

    default void onCloseFullscreen() {
    }

    default void onPlayerClicked() {
    }

    default void onUndo() {
    }

    default void onRedo() {
    }

    default void onPreviewStopped() {
    }
}
