/*
 * Defines playback control: speed, mode and volume, state and position queries, and stop.
 */
package app.timeline.playback;

public interface PlaybackController {
    void setSpeed(float speed);
    void setPlayMode(int mode);
    void setVolume(float volume);
    int getPlayState();
    float getCurrentPosition();
    void stop();
}
