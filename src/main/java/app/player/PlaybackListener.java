/*
 * Declares the callback through which PlayerController passes on native playback progress and
 * status.
 */
package app.player;

/**
 * Receivers of the preview player's reports.
 */
public interface PlaybackListener {

    /** Progress in frames and the player's NativeMediaPlayer status codes. */
    interface Callback {
        void onPlayProgress(long position, long total);

        void onPlayStateChanged(long state);
    }
}
