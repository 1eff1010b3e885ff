/*
 * Drives a native preview player that renders into a TextureView through the shared GlExecutor.
 * The constructor starts the executor and passes it the view's SurfaceTexture, either at once if
 * it is already available or later from a listener. When the surface is created, the surface
 * monitor creates the native player and sets its window size. Commands such as play, pause, seek,
 * timeline switch, zoom and release are posted as messages to the MediaPlayerControlThread handler
 * instead of calling native code directly. Static callbacks receive status, volume, progress and
 * frame-ready events; while the status is playing, a MediaPlayerProgressRunnable relays progress
 * to a listener that all instances share.
 */
package com.cydalin.jni;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.cydalin.mid.base.Rational;

import app.core.AppContext;
import app.logging2.Logger;
import media.surface.SurfaceListener;
import app.render.GlExecutor;

public class NativeMediaPlayer {

    public static final String TAG = "NativeMediaPlayer";

    // 无消息
    public final static int PLAYER_MSG_NONE = 0;
    // 加载成功
    public final static int PLAYER_MSG_LOAD = 100;
    // seek到某个位置
    public final static int PLAYER_MSG_SEEK = 101;
    // seek到某个位置并且播放
    public final static int PLAYER_MSG_SEEK_PLAYING = 102;
    // 暂停播放
    public final static int PLAYER_MSG_PAUSE = 103;
    // 播放
    public final static int PLAYER_MSG_PLAYING = 104;
    // 刷新
    public final static int PLAYER_MSG_UPDATE = 105;
    // 停止
    public final static int PLAYER_MSG_STOP = 106;
    // 播放完成
    public final static int PLAYER_MSG_FINISH = 107;
    // 前进
    public final static int PLAYER_MSG_FORWARD = 108;
    // 后退
    public final static int PLAYER_MSG_BACKWARD = 109;
    // 播放进度
    public final static int PLAYER_MSG_PROGRESS = 110;
    // 音量
    public final static int PLAYER_MSG_AUDIOVOLUME = 111;
    // 跳帧
    public final static int PLAYER_MSG_SKIPFRAMES = 113;
    // 播放出错
    public final static int PLAYER_MSG_ERROR = 114;
    // 导出帧
    public final static int PLAYER_MSG_EXPORT_FRAME = 115;
    // 显示帧就绪
    public final static int PLAYER_MSG_SHOW_FRAME_READY = 116;
    //  最大值
    public final static int PLAYER_MSG_MAX = 117;

    /**
     * The view this player draws into; release sets it to null.
     */
    public TextureView mPlayerView;

    /**
     * Static, so setting a listener on any instance replaces it for all of them; the callbacks
     * below pass null as the player argument.
     */
    public static OnPlayListener mOnPlayListener;
    public static OnVolumeCallBack mOnVolumeCallBack;

    /**
     * Holds the most recently started progress runnable; each playing status creates a new one,
     * and cancel only reaches the one stored here.
     */
    public static MediaPlayerProgressRunnable sCustomProgressRunnable;

    public final Handler mUIHandler;
    public boolean mPlaying = false;


    /**
     * Time of the last seek in milliseconds, used by seek to drop repeated requests for the same
     * frame.
     */
    public long seekTime = -1;
    /**
     * Shared frame position: -1 after stop, -2 after a finish status, and otherwise the last seek,
     * step or progress frame.
     */
    public static long currentFrameIndex;
    /**
     * Current timeline root handle; -1 means no timeline has been set or stop has cleared it.
     */
    public static long currentTimeline = -1;
    /**
     * Total frame count cached by play so the progress runnable can detect the last frame.
     */
    public static long mTotalFrame = -1;

    /**
     * Bridges GlExecutor surface events to the native player; it is registered with the executor
     * before each updateSurface call in the constructor.
     */
    public final SurfaceListener mSurfaceMonitor = new SurfaceListener() {
        @Override
        public void onSurfaceUpdate() {
            //noop
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            // Resizes the native window first and then requests a draw, so the preview repaints at
            // the new size.
            nativeSetMainWindow(width, height);
            GlExecutor.getInstance().requestPreviewDraw();
        }

        @Override
        public void onSurfaceCreated(int width, int height) {
            // The native player must exist before nativeSetMainWindow, so it is created first each
            // time the GL surface is created.
            nativeCreateMediaPlayer(NativeMediaPlayer.this);
            nativeSetMainWindow(width, height);
            Logger.d(TAG, "onSurfaceCreated: CreateNativeMediaPlayer and Set window");
        }

        @Override
        public void onSurfaceDestroy() {
            Logger.d(TAG, "onSurfaceDestroy: mSurfaceMonitor");
        }
    };

    public interface OnPlayListener {

        void onPlayStatusChanged(NativeMediaPlayer player, long status);

        void onPlayProgress(NativeMediaPlayer player, long currentFrame, long totalFrame);

    }

    public interface OnVolumeCallBack {
        void onVolumeChanged(long progress);
    }

    public NativeMediaPlayer(TextureView playerView) {

        Logger.d(TAG, "NativeMediaPlayer: ");
        mPlayerView = playerView;
        // Starts the GL executor before any surface is handed to it.
        prepare();
        // An already available surface produces no onSurfaceTextureAvailable callback, so it is
        // passed to the executor directly.
        if (playerView.isAvailable()) {
            SurfaceTexture surface = playerView.getSurfaceTexture();
            String lastLog1 = "NativeMediaPlayer: " + surface.isReleased();
            GlExecutor.getInstance().setSurfaceMonitor(mSurfaceMonitor);
            GlExecutor.getInstance().updateSurface(surface, playerView.getWidth(), playerView.getHeight());



        } else {
            // Otherwise the surface reaches the executor only after the TextureView reports it
            // available.
            mPlayerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Logger.d(TAG, "onSurfaceTextureAvailable: " + width + "height" + height + " surface " + surface);
                    GlExecutor.getInstance().setSurfaceMonitor(mSurfaceMonitor);
                    GlExecutor.getInstance().updateSurface(surface, width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Logger.d(TAG, "onSurfaceTextureSizeChanged: ");

                    GlExecutor.getInstance().updateSurface(surface, width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Logger.d(TAG, "onSurfaceTextureDestroyed: " + surface);
                    // Returning false tells TextureView not to release the SurfaceTexture itself.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });

        }
        // Binds the control thread to this player; the command methods below post to its handler.
        MediaPlayerControlThread.getInstance().init(this);
        mUIHandler = new Handler(Looper.getMainLooper());

    }

    private void prepare() {
        GlExecutor.getInstance().start();
    }

    public long getTotalFrameCount() {
        // Uses the static currentTimeline, which is -1 until setTimeline is called.
        return nativeGetCurTotalFrameCount(currentTimeline);
    }

    public void release() {
        // 释放播放器
        sendEmptyMessageSafely(MediaPlayerControlHandler.Release);
        mPlayerView = null;
    }

    public void zoom(Rational zoom) {
        // Message.obtain reuses a pooled message; the Rational is carried in obj.
        Message m = Message.obtain();
        // 缩放
        m.what = MediaPlayerControlHandler.SetZoom;
        m.obj = zoom;
        sendMessageSafely(m);
    }

    /**
     * Any exception, such as a handler that is not ready, is printed and the command is dropped
     * without being retried.
     */
    private void sendEmptyMessageSafely(int what) {
        try {
            MediaPlayerControlThread.getInstance().getHandler().sendEmptyMessage(what);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMessageSafely(Message message) {
        try {
            MediaPlayerControlThread.getInstance().getHandler().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    public void setOnVolumeCallBack(OnVolumeCallBack OnVolumeCallBack) {
        mOnVolumeCallBack = OnVolumeCallBack;
    }


    /**
     * 前进1帧
     */
    public void forward() {
        // The local index moves before the native step, with no bound check; backward can drive it
        // below zero.
        currentFrameIndex++;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Forward);
    }

    /**
     * 后退一帧
     */
    public void backward() {
        currentFrameIndex--;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Backward);
    }

    /**
     * 播放整个TimeLine
     */
    public void play() {
        // Caches the total frame count before starting playback so the progress runnable has an
        // end frame.
        mTotalFrame = nativeGetCurTotalFrameCount(currentTimeline);
        sendEmptyMessageSafely(MediaPlayerControlHandler.Play);
    }

    /**
     * 暂停播放TimeLine
     */
    public void pause() {
        // Cancels progress reporting before asking the control thread to pause.
        disposeUpdateProgress(false);
        sendEmptyMessageSafely(MediaPlayerControlHandler.Pause);
    }

    public void stop() {
        disposeUpdateProgress(false);
        // Resets the shared index and timeline to -1; getTotalFrameCount then queries with -1.
        currentFrameIndex = -1;
        currentTimeline = -1;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Stop);
    }

    public void seek(long frameIndex, boolean isSeekContinual) {
        Logger.d(TAG, "seek: " + frameIndex + "  currentFrameIndex" + currentFrameIndex);
        // Drops a repeat seek to the same frame within 10 ms; for example, seek(50) at t=1000
        // followed by seek(50) at t=1005 is ignored, while one at t=1012 is sent.
        if (currentFrameIndex == frameIndex && System.currentTimeMillis()-seekTime<10) return;
        seekTime = System.currentTimeMillis();
        currentFrameIndex = frameIndex;
        Message msg = new Message();
        // seek
        msg.what = MediaPlayerControlHandler.Seek;
        // The frame index is narrowed to int for arg1; arg2 is 0 for a continual seek and 1
        // otherwise.
        msg.arg1 = (int) frameIndex;
        msg.arg2 = isSeekContinual? 0:1;
        sendMessageSafely(msg);
        seekTime = System.currentTimeMillis();
    }

    public static long progressReportTime = System.currentTimeMillis();

    public int getNLEFps() {
        return nativeGetFps();
    }



    /**
     * C++ 调用
     */
    public static void onNLEFrameAvailable() {
        GlExecutor.getInstance().requestPreviewDraw();
    }

    public static void mediaPlayerStatusCallBack(long status) {
        Logger.d(TAG, "mediaPlayerStatusCallBack: status:" + status);
        if (mOnPlayListener != null) {
            // The listener always receives null as the player, because this callback is static.
            mOnPlayListener.onPlayStatusChanged(null, status);
        }
        if (PLAYER_MSG_FINISH == status) {
            // Marks a finished playback with -2, which disposeUpdateProgress later treats as a
            // start frame of 0.
            currentFrameIndex = -2;
        }

        // Only a playing status starts a progress runnable; every other status cancels the current
        // one.
        if (PLAYER_MSG_PLAYING == status) {
            disposeUpdateProgress(true);
        } else {
            disposeUpdateProgress(false);
        }
    }

    public static void mediaPlayerVolumeCallBack(long volume) {
        // Forwards the volume to the shared callback if one is set.
        if (mOnVolumeCallBack != null) {
            mOnVolumeCallBack.onVolumeChanged(volume);
        }
    }

    public long getCurrentTimeLine() {
        return currentTimeline;
    }

    public long getCurrentFrameIndex(){
        return currentFrameIndex;
    }

    public void setTimeline(long timeline) {
        // The timeline is stored statically before the message is sent; arg1 carries the handle
        // narrowed to int.
        currentTimeline = timeline;
        Message m = new Message();
        // 切换时间轴
        m.what = MediaPlayerControlHandler.SetTimeline;
        m.arg1 = (int) timeline;
        sendMessageSafely(m);
    }

    public void update() {
        try {
            Logger.d(TAG, "update: ");
            sendEmptyMessageSafely(MediaPlayerControlHandler.Update);
        } catch (Exception e) {
            Logger.e(TAG, "update: " + e.toString());
        }
    }


    public static void disposeUpdateProgress(boolean isUpdate) {
        if (isUpdate) {
            // The runnable calls back in two modes: a native-notified frame becomes a seek, and
            // any other tick may report progress.
            sCustomProgressRunnable = new MediaPlayerProgressRunnable((currentFrame, isNleNotify) -> {
                // A native-notified frame is adopted as the current index and sent as a continual
                // seek (arg2 = 0), without reaching the listener.
                if (isNleNotify) {
                    currentFrameIndex = currentFrame;
                    Message m = new Message();
                    // seek
                    m.what = MediaPlayerControlHandler.Seek;
                    m.arg1 = (int) currentFrameIndex;
                    m.arg2 = 0;
                    try {
                        MediaPlayerControlThread.getInstance().getHandler().sendMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                if (mOnPlayListener == null) return;
                // Reports when more than 30 ms have passed since progressReportTime or when the
                // last frame is reached; total frames are always sent as -1.
                if (progressReportTime + 30 < System.currentTimeMillis() || currentFrame == mTotalFrame) {
                    mOnPlayListener.onPlayProgress(null, currentFrame, -1);
                }
            }, currentFrameIndex < 0 ? 0 : currentFrameIndex, mTotalFrame);
            AppContext.getInstance().getExecutor().execute(sCustomProgressRunnable);
        } else {
            // Cancels the stored runnable but keeps the reference, so onProgress can still notify
            // it.
            if (sCustomProgressRunnable != null) {
                sCustomProgressRunnable.cancel();
            }
        }

    }

    public static void onProgress(long currentFrameIndex) {
        // Updates the shared index before passing the frame to any active progress runnable.
        NativeMediaPlayer.currentFrameIndex = currentFrameIndex;
        if (sCustomProgressRunnable != null) {
            sCustomProgressRunnable.notifyNleProgress(currentFrameIndex);
        }
    }


    /**
     * Static natives; the player object handed to nativeCreateMediaPlayer is the only instance
     * native code is given.
     */
    public static native void nativeCreateMediaPlayer(NativeMediaPlayer nativeMediaPlayer);

    public static native long nativeSetTimeLine(long hRootNode);

    public static native long nativeGetTotalFrameCount();

    public static native long nativePlay();

    public static native long nativePause();

    public static native long nativeStop();

    public static native long nativeUpdate(boolean isRenderCurrentSurface, boolean isIgnorePause);

    public static native long nativeForward();

    public static native long nativeBackward();


    public static native long nativeRelease();

    public static native long nativeGetCurrentFrameIndex();

    /**
     * Takes a timeline root handle, and is called with the static currentTimeline.
     */
    public static native long nativeGetCurTotalFrameCount(long hRootNode);

    public static native long nativeSeek(long frameIndex);


    public static native long nativeSetMainWindow(int width, int height);

    public static native int nativeGetFps();

    public static native void nativeSetZoom(Rational ratio);

}
