package app.editor.timeline.listener;

/**
 * Told when the main track's setting button (mute) is tapped.
 */
public interface TrackListener {
    void onTrackSettingClick();
}
