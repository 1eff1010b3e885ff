/*
 * Runs on a pool thread, taking frame times from a shared queue and skipping those already in the
 * ClipDataUtil cache. Remaining frames are decoded with a GIF library or with FrameDecoder, stored
 * in that cache and reported to the FrameCache listener as success or error. The loop ends on
 * interrupt or on any failure. The worker then posts onFinished to the builder thread's looper and
 * releases its decoder. idle and lastActiveMs let other threads see whether it is busy.
 */
package app.timeline.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydalin.mid.utils.ClipDataUtil;

import app.core.AppContext;
import app.logging2.Logger;

import java.util.concurrent.LinkedBlockingQueue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifDrawableInit;

public class FrameWorker implements Runnable {

    /**
     * False only while one frame time is being handled; the finally block sets it back, even on
     * break.
     */
    public volatile boolean idle = true;

    public String path;

    public FrameCache listener;

    /**
     * Shared with the producer; take blocks this thread until a frame time arrives.
     */
    public LinkedBlockingQueue<Long> frameQueue;

    public FrameDecoder decoder;
    public Thread thread;

    //线程空闲状态检测值
    public volatile long lastActiveMs;
    //处理回调
    public interface FrameCallback {
        void onFinished(FrameWorker worker);
    }

    public FrameCallback callback;
    public Handler handler;
    //目标尺寸
    public int targetSize;

    /**
     * Set from the path suffix, which is matched case-sensitively against "gif".
     */
    public boolean isGif;
    public GifDrawable gifDecoder;

    public FrameWorker(FrameCache listener, LinkedBlockingQueue<Long> frameQueue,
                       String path, int targetSize,
                       long duration, FrameCallback callback) {
        this.frameQueue = frameQueue;
        this.path = path;
        this.targetSize = targetSize;
        this.callback = callback;
        // Bound to the looper of the thread that builds the worker; onFinished later runs there.
        handler = new Handler(Looper.myLooper());
        this.listener = listener;
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isRunning() {
        // True from the start of run until the thread is interrupted.
        return thread != null && !thread.isInterrupted();
    }

    public boolean isRecentlyActive(int idleThresholdSec) {
        // Example: a threshold of 5 counts activity within the last 5000 ms.
        return (System.currentTimeMillis() - lastActiveMs) < (idleThresholdSec * 1000);
    }

    public void cancel() {
        if (thread != null) {
            // Interrupting makes a blocked take throw and the loop condition fail.
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        boolean isOK = true;
        isGif = path.endsWith("gif");
        lastActiveMs = System.currentTimeMillis();
        try {
            if (!isGif) {
                decoder = new FrameDecoder(path, targetSize);
            }
        } catch (Exception e) {
            // If the decoder cannot open, the loop is skipped, but the finish notice and release
            // below still run.
            cancel();
            isOK = false;
        }
        while (isOK && !thread.isInterrupted()) {
            Bitmap frame = null;
            long frameUs = 0;
            try {
                frameUs = frameQueue.take();
                // Negative times are clamped to 0, which is also the key used for caching.
                frameUs = frameUs >= 0 ? frameUs : 0;
                idle = false;
                Logger.debug("timelinecache", "mThread name == " + thread.getName() + ", path == " + path + ", take == frameUs " + frameUs);
                // Frames already cached are neither decoded nor reported to the listener.
                Bitmap bitmap = ClipDataUtil.getBitmapFromCache(path, frameUs, false);
                if (bitmap != null) {
                    Logger.debug("timelinecache", "mThread name == " + thread.getName() + ", has cache == " + frameUs);
                } else {
                    Logger.error("timelinecache", "mThread name == " + thread.getName() + ", path == " + path + ", take == frameUs " + frameUs + ", start");
                    long startTime = System.currentTimeMillis();
                    if (isGif) {
                        frame = decodeGifFrame(frameUs);
                    } else {
                        frame = decoder.decodeFrame(frameUs, true);
                    }
                    Logger.error("timelinecache", "mThread name == " + thread.getName() + ", path == " + path +
                            ", take == frameUs " + frameUs + ", end == " + (System.currentTimeMillis() - startTime));
                    if (frame != null) {
                        ClipDataUtil.putBitmapFromCache(frame, path, frameUs);
                        listener.recordSuccessFrame(frameUs);
                    } else {
                        listener.recordErrorFrame(frameUs);
                    }
                }
            } catch (InterruptedException ie) {
                if (frame != null) {
                    frame.recycle();
                }
                break;
            } catch (DecodeException e) {
                Logger.error("timelinecache", Log.getStackTraceString(e));
                if (frame != null) {
                    frame.recycle();
                }
                if (!listener.recordErrorFrame(frameUs)) {
                    cancel();
                }
                break;
            } catch (Exception e) {
                Logger.error("timelinecache", Log.getStackTraceString(e));
                if (frame != null) {
                    ClipDataUtil.putBitmapFromCache(frame, path, frameUs);
                    listener.recordSuccessFrame(frameUs);
                    frame.recycle();
                } else {
                    listener.recordErrorFrame(frameUs);
                }
                cancel();
                break;
            } finally {
                lastActiveMs = System.currentTimeMillis();
                idle = true;
            }
        }

        Logger.debug("timelinecache", " thread name == " + thread.getName() + " sourcePath " + path + "  取消正在执行的线程");
        // The notice is posted before release runs, so the callback may execute while the decoder
        // is being freed.
        notifyFinished();
        releaseDecoder();
    }

    /**
     * Loads the GIF once and keeps gifDecoder for later frames. frameUs, a GIF clip's time in
     * timeline frames, is converted to ms. Returns null when loading fails or no frame comes back.
     */
    public final Bitmap decodeGifFrame(long frameUs) {
        // Loaded only on first use; a failed load leaves gifDecoder null, so the next call tries
        // again.
        if (gifDecoder == null) {
            //使用开源库解码gif资源
            GifDrawableInit<GifDrawableBuilder> loader = new GifDrawableBuilder();
            loader.from(path);
            try {
                gifDecoder = ((GifDrawableBuilder) loader).build();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        if (gifDecoder != null) {
            Logger.error("1718test", "getGifBitmap frameUs == " + frameUs);
            // Example: at 30 fps, frameUs 90 maps to 90 * 1000 / 30 = 3000 ms.
            Bitmap frame = gifDecoder.seekToPositionAndGet((int) (frameUs * 1000 / AppContext.getInstance().getFps()));
            if (frame != null) {
                // The larger ratio brings the shorter side to targetSize: 400x200 with target 100
                // gives scale 0.5 and a 200x100 result.
                float scale = Math.max(targetSize * 1.0f/frame.getWidth(), targetSize * 1.0f/frame.getHeight());
                //按规则缩放，生成目标大小的bitmap
                if (scale != 1.0f) {
                    return Bitmap.createScaledBitmap(frame, (int)(frame.getWidth() * scale), (int)(frame.getHeight() * scale), false);
                }
                return frame;
            }
        }
        return null;
    }

    /**
     * 结束回调
     */
    public final void notifyFinished() {
        if (callback != null && handler != null) {
            // Posting runs the callback on the handler's looper thread instead of the worker
            // thread.
            handler.post(() -> callback.onFinished(FrameWorker.this));
        }
    }

    /**
     * Nulling the handler makes any later notifyFinished do nothing.
     */
    public final void releaseDecoder() {
        if (decoder != null) {
            decoder.release();
        }
        if (handler != null) {
            handler = null;
        }
    }
}
