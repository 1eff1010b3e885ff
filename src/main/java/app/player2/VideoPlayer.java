/*
 * Ties one android.media.MediaPlayer to a TextureView's surface. prepareIfReady starts
 * asynchronous preparation only once both a data source and a surface exist, in whichever order
 * they arrive. The prepared callback then starts playback if play was asked for earlier. While
 * playing, a main-thread runnable reports the position and reposts itself. stop leaves the player
 * ready to prepare again on the next play, whereas release ends its use.
 */
package app.player2;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * A MediaPlayer that draws into a TextureView. The source is prepared once both the source and
 * the view's surface are there; listeners hear of preparation, completion, the play position
 * (every 100 ms while playing) and the video size. Callers name the listener methods and some
 * calls differently; the other names hand on to the same behaviour.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {

    /** Each default hands on to the next name, so the one a listener overrides is the one called. */
    public interface OnPlayerListener {
        /**
         * onPrepared leads to onMediaPrepared, onCompleted through onCompletion to
         * onMediaCompleted, and onMediaError to onError, which drops the code.
         */
        default void onPrepared() { onMediaPrepared(); }

        default void onMediaPrepared() { }

        default void onCompleted() { onCompletion(); }

        default void onCompletion() { onMediaCompleted(); }

        default void onMediaCompleted() { }

        /** Play position in ms. */
        default void onProgress(int progress) { }

        default void onMediaError(int code) { onError(); }

        default void onError() { }
    }

    public interface SizeListener {
        void onVideoSize(int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 100 ms only while prepared and playing, so a pause or the end of
     * playback ends the loop at its next run without removing it.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                if (listener != null) listener.onProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private TextureView textureView;
    private Surface surface;
    private boolean hasSource;
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * Set by stop so that play knows to prepare the source again instead of waiting.
     */
    private boolean stopped;
    private OnPlayerListener listener;
    private SizeListener sizeListener;

    public VideoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onPrepared();
            // A play call made before preparation finished set playWhenPrepared, so playback
            // starts now.
            if (playWhenPrepared) start();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onMediaError(what);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (listener != null) listener.onCompleted();
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            // Sizes of zero, reported while the size is not yet known, are not forwarded.
            if (sizeListener != null && w > 0 && h > 0) sizeListener.onVideoSize(w, h);
        });
    }

    public void setTextureView(TextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
        // A surface that already exists gets no available callback, so it is handled directly.
        if (view.isAvailable()) onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setListener(OnPlayerListener l) {
        listener = l;
    }

    public void setSizeListener(SizeListener l) {
        sizeListener = l;
    }

    public void setDataSourcePath(String path) {
        try {
            mediaPlayer.setDataSource(path);
            sourceSet();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setDataSourcePath, a failure here reaches the caller.
     */
    public void setDataSourceAsset(AssetFileDescriptor fd) throws IOException {
        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        sourceSet();
    }

    private void sourceSet() {
        hasSource = true;
        prepareIfReady();
    }

    private void prepareIfReady() {
        if (hasSource && surface != null && !prepared) {
            // Clearing stopped here keeps a play call made before preparation ends from preparing
            // a second time.
            stopped = false;
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
            // Removing before posting keeps repeated play calls from running two progress loops.
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        } else if (stopped) {
            prepareIfReady();
        }
    }

    public void start() {
        play();
    }

    public void stop() {
        playWhenPrepared = false;
        handler.removeCallbacks(progressTick);
        if (prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again, so prepared is cleared and stopped is
            // set for play to re-prepare.
            prepared = false;
            stopped = true;
        }
    }

    /** Length in ms, 0 before the source is prepared. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void pause() {
        // Clearing playWhenPrepared cancels a start still waiting on preparation.
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void seekTo(int ms) {
        // Seeks before preparation are dropped, not kept for later.
        if (prepared) mediaPlayer.seekTo(ms);
    }

    public void release() {
        handler.removeCallbacks(progressTick);
        prepared = false;
        // After this the MediaPlayer cannot be used again, so the VideoPlayer has to be replaced.
        mediaPlayer.release();
        if (surface != null) surface.release();
        surface = null;
    }

    // other names callers use
    public void setOnPlayerListener(OnPlayerListener l) { setListener(l); }
    public void setOnVideoSizeChangedListener(SizeListener l) { setSizeListener(l); }
    public void setDataSource(String path) { setDataSourcePath(path); }

    /** Sizes the view to the largest video-shaped box inside availableWidth x availableHeight. */
    public void fitVideoToView(float availableWidth, float availableHeight, float videoWidth, float videoHeight) {
        if (textureView == null || videoWidth <= 0 || videoHeight <= 0) return;
        // For a 1080 x 1920 area and a 1920 x 1080 video the scale is min(0.5625, 1.78) = 0.5625,
        // giving 1080 x 607 after truncation.
        float scale = Math.min(availableWidth / videoWidth, availableHeight / videoHeight);
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = (int) (videoWidth * scale);
        lp.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(lp);
    }

    /** Multiplies the view's scale by scale and turns it further by rotation degrees. */
    public void applyRotationAndScale(float scale, float rotation) {
        if (textureView == null) return;
        // The change builds on the current values: two calls with scale 2 and rotation 90 leave
        // the view at 4x and 180 degrees.
        textureView.setScaleX(textureView.getScaleX() * scale);
        textureView.setScaleY(textureView.getScaleY() * scale);
        textureView.setRotation(textureView.getRotation() + rotation);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        // When the source is already prepared, output moves to the new surface; otherwise the new
        // surface may complete the conditions for preparing.
        if (prepared) mediaPlayer.setSurface(surface);
        prepareIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
