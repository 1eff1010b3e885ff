/*
 * Implementers must supply only the selected clip id and the current position; the setters and the
 * ready and refresh hooks default to doing nothing.
 */
package app.timeline.playback;

/**
 * The host screen's side of the preview player, handed to PlayFragment.setPlayer: it knows the
 * selected clip and the play position.
 */
public interface PlayerControl {
    int getSelectedClipId();

    float getCurrentPosition();

    default void setSelectedClipId(int clipId) {
    }

    default void setPosition(long position) {
    }

    default void onPlayerReady() {
    }

    default void refresh() {
    }
}
