package app.player2;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

/**
 * A MediaPlayer that plays one file onto a TextureView: it prepares as soon as it has both a
 * source and a surface (audio-only sources need no surface), reports size, preparation, progress
 * (every 100 ms while playing, in ms), completion and errors.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {

    /** What the player reports; every hook is optional. */
    public interface OnPlayerListener {
        default void onPrepared() {
        }

        default void onPrepared2() {
        }

        default void onProgress(int currentMs) {
        }

        default void onBufferingUpdate(int percent) {
        }

        default void onCompletion() {
        }

        default void onCompleted() {
        }

        default void onError() {
        }
    }

    public interface OnVideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnPlayerListener listener;
    public OnVideoSizeListener sizeListener;
    public TextureView textureView;
    public String path;
    public boolean prepared;
    public boolean playWhenPrepared;
    public int width;
    public int height;

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public VideoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
                listener.onPrepared2();
            }
            if (playWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(w, h);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onCompletion();
                listener.onCompleted();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onError();
            }
            return true;
        });
    }

    public void setTextureView(TextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            mediaPlayer.setSurface(new Surface(view.getSurfaceTexture()));
        }
    }

    public void setDataSource(String path) {
        this.path = path;
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            if (textureView != null && textureView.isAvailable()) {
                mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public void setDataSourcePath(String path) {
        setDataSource(path);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void setPlaybackListener(OnPlayerListener listener) {
        setOnPlayerListener(listener);
    }

    public void setOnVideoSizeListener(OnVideoSizeListener listener) {
        sizeListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeListener listener) {
        sizeListener = listener;
    }

    public void setSizeListener(OnVideoSizeListener listener) {
        sizeListener = listener;
    }

    /** The size the caller lays the preview out at. */
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void start() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void play() {
        start();
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    public void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
