/*
 * Contract for pausing, resuming, setting playback state and releasing a player.
 */
package app.playback;

public interface PlaybackControl {
    void setPlaybackState(boolean playback, boolean resumePlayback);

    void pausePlayback();

    void resumePlayback();

    void releasePlayer();
}
