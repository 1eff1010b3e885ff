/*
 * Drives a smoothed UI playback position. run advances mUiProgress by one frame per frame interval
 * at the app fps and reports it. notifyNleProgress feeds in the native player's position and pulls
 * the UI value toward it. Both threads share mUiProgress, mNleProgress and isCanceled. Reaching
 * mMaxProgress or calling cancel stops the ticking.
 */
package com.cydalin.jni;

import app.core.AppContext;
import app.logging2.Logger;

import java.util.concurrent.atomic.AtomicLong;

public class MediaPlayerProgressRunnable implements Runnable {

    public Thread mThread;

    public interface OnCustomUiProgressCallback {
        void onCustomUiProgress(long progress, boolean isFin);
    }

    public OnCustomUiProgressCallback mCallback;

    public volatile boolean isCanceled;
    public volatile boolean isFirstCallbackAfterPlay = true;
    public volatile long mNleProgress;
    public AtomicLong mUiProgress;
    public int mFps;
    public long mMaxProgress;
    public final String TAG = "NativeMediaPlayer,1718" + this;

    /**
     * Frames of drift allowed before notifyNleProgress corrects the UI position.
     */
    public static final int EXCEED_FRAME = 2;

    public MediaPlayerProgressRunnable(OnCustomUiProgressCallback callback, long progress, long maxProgress) {
        this.mCallback = callback;
        this.mUiProgress = new AtomicLong(progress);
        mMaxProgress = maxProgress;
        mFps = AppContext.getInstance().getFps();
    }

    public void cancel() {
        Logger.debug(TAG, "cancel()");
        isCanceled = true;

        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public void notifyNleProgress(long progress) {
        Logger.debug(TAG, "update nle == " + progress + ", ui == " + mUiProgress.get());
        mNleProgress = progress;

        // Example with EXCEED_FRAME 2 and ui 100: nle 105 moves ui straight to 105 on the first
        // call after play, or to 102 on later calls. nle 97 moves ui back only on that first call,
        // and nle 98 to 102 changes nothing.
        if (mNleProgress < mUiProgress.get() - EXCEED_FRAME) {
            if (isFirstCallbackAfterPlay) {
                mUiProgress.set(mNleProgress);
            }
        } else if (mNleProgress > mUiProgress.get() + EXCEED_FRAME) {
            if (isFirstCallbackAfterPlay) {
                mUiProgress.set(mNleProgress);
            } else {
                mUiProgress.addAndGet(EXCEED_FRAME);
            }
        }

        // At or past the end, ui is pinned to max, ticking is cancelled and max is reported with
        // isFin false.
        if (mNleProgress >= mMaxProgress) {
            mUiProgress.getAndSet(mMaxProgress);
            cancel();
            if (null != mCallback) {
                mCallback.onCustomUiProgress(mMaxProgress, false);
            }
        }
        isFirstCallbackAfterPlay = false;
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();
        try {
            // spread the remainder of 1000 / fps over the frames of each second
            long remain = 1000 % mFps;
            long interval = 0;
            long pos = 0;
            // Example: at 30 fps each frame sleeps 33 ms, with remain 10, interval 3 and pos 0.
            // Frames 0, 3, …, 27 get one extra millisecond, so one second sums to 1000 ms. mFps
            // must be non-zero, or the modulo above throws ArithmeticException.
            if (remain != 0) {
                interval = mFps / remain;
                pos = mFps % remain;
            }

            while (!isCanceled && mThread != null && !mThread.isInterrupted() && mUiProgress.get() <= mMaxProgress) {
                if (null != mCallback) {
                    mCallback.onCustomUiProgress(mUiProgress.get(), false);
                }
                int sleep = 1000 / mFps;
                if (interval != 0) {
                    long frameInSecond = mUiProgress.get() % mFps;
                    sleep += frameInSecond % interval == 0 && frameInSecond < mFps - pos ? 1 : 0;
                }
                Thread.sleep(sleep);
                mUiProgress.incrementAndGet();
            }
        } catch (InterruptedException e) {
            Logger.debug(TAG, "nle == " + mNleProgress + ", ui == " + mUiProgress.get());
            // cancel sets isCanceled before interrupting, so this isFin report follows only an
            // interrupt from elsewhere, and only when native progress lags the UI.
            if (!isCanceled && mNleProgress < mUiProgress.get() && null != mCallback) {
                mCallback.onCustomUiProgress(mUiProgress.get(), true);
            }
        }
    }
}
