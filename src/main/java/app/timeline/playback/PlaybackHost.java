/*
 * Adapts PlayerControl to a host that works with mids: the overrides route clip-id reads and
 * writes and position updates to the host's own methods.
 */
package app.timeline.playback;

/**
 * Template editor host: names the selection by media id and hears the preview's position; the
 * PlayerControl calls are joined to those names.
 */
public interface PlaybackHost extends PlayerControl {
    int getSelectedMid();

    void setSelectedMid(int mid);

    void onPositionChanged(float position);

    void onPreviewReset();

    void onPreviewSeeked(float position);

    /**
     * The clip id and the mid are the same value here, so both sides must use one numbering.
     */
    @Override
    default int getSelectedClipId() {
        return getSelectedMid();
    }

    @Override
    default void setSelectedClipId(int clipId) {
        setSelectedMid(clipId);
    }

    @Override
    default void setPosition(long position) {
        onPositionChanged(position);
    }
}
