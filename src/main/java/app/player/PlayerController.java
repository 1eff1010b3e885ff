/*
 * Wraps a single shared NativeMediaPlayer. setPreviewView must come first to create the player,
 * and open then loads a timeline. play, pause and seek act on that player, and each does nothing
 * while no player exists. The native player reports back through onPlayStatusChanged and
 * onPlayProgress, which keep the paused flag and stop frame current before forwarding to the
 * callback.
 */
package app.player;

import android.view.TextureView;

import com.cydalin.jni.NativeMediaPlayer;

/**
 * The one preview player of the editor screens: owns the NativeMediaPlayer bound to the preview
 * view, opens a timeline on it, plays, pauses and seeks by frame, and passes the player's
 * progress and status to the screen's callback. A stop frame pauses playback once reached.
 */
public class PlayerController implements NativeMediaPlayer.OnPlayListener {
    public static final PlayerController INSTANCE = new PlayerController();

    public NativeMediaPlayer player;
    public PlaybackListener.Callback callback;
    /**
     * -1 means no timeline is open; isPrepared reads it together with the player.
     */
    public long timeline = -1;
    public boolean paused = true;
    /**
     * -1 means no stop frame; onPlayProgress resets it to -1 once it fires, so it pauses playback
     * only once.
     */
    public long stopFrame = -1;

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    /**
     * Any earlier player is released and the timeline reset, so isPrepared stays false until open
     * is called again; the callback and stop frame are kept.
     */
    public void setPreviewView(TextureView view) {
        if (player != null) {
            player.release();
        }
        player = new NativeMediaPlayer(view);
        player.setOnPlayListener(this);
        timeline = -1;
        paused = true;
    }

    /** Opens the timeline on the player and shows the frame at position. */
    public void open(long timelineId, long position) {
        timeline = timelineId;
        if (player != null) {
            player.setTimeline(timelineId);
            player.seek(position, false);
        }
    }

    public boolean isPrepared() {
        return player != null && timeline != -1;
    }

    public void prepareToPlay() {
        stopFrame = -1;
    }

    public void play() {
        if (player != null) {
            player.play();
            paused = false;
        }
    }

    public void pause() {
        // The native pause is only sent while playing, but the flag is set in every case.
        if (player != null && !paused) {
            player.pause();
        }
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** True while nothing is playing (never started, paused or played to the end). */
    public boolean isFinished() {
        return paused;
    }

    public void seekTo(long frame) {
        if (player != null) {
            player.seek(frame, false);
        }
    }

    /** Previews from frame on; a stop frame set afterwards ends the preview there. */
    public void pauseAt(int frame) {
        seekTo(frame);
        play();
    }

    public void setStopFrame(long frame) {
        stopFrame = frame;
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentFrameIndex();
    }

    public void setCallback(PlaybackListener.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlayStatusChanged(NativeMediaPlayer player, long status) {
        // Finish, stop and pause all count as paused and playing clears the flag; any other status
        // leaves the flag as it was but still reaches the callback.
        if (status == NativeMediaPlayer.PLAYER_MSG_FINISH || status == NativeMediaPlayer.PLAYER_MSG_STOP
                || status == NativeMediaPlayer.PLAYER_MSG_PAUSE) {
            paused = true;
        } else if (status == NativeMediaPlayer.PLAYER_MSG_PLAYING) {
            paused = false;
        }
        if (callback != null) {
            callback.onPlayStateChanged(status);
        }
    }

    @Override
    public void onPlayProgress(NativeMediaPlayer player, long currentFrame, long totalFrame) {
        // With a stop frame of 120 and reports at 118 and 121, the report at 121 pauses and clears
        // the stop frame; >= catches frames skipped between reports, and the report is still
        // forwarded.
        if (stopFrame >= 0 && currentFrame >= stopFrame) {
            stopFrame = -1;
            pause();
        }
        if (callback != null) {
            callback.onPlayProgress(currentFrame, totalFrame);
        }
    }
}
