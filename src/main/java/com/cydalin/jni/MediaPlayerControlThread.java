/*
 * Provides one lazily created, process-wide looper thread that serialises player commands. init
 * stores the player and starts the thread, and run prepares a Looper and publishes a
 * MediaPlayerControlHandler. getHandler waits on mSyncObj until that handler exists. exit drains
 * queued messages, makes the looper quit from inside its own thread and waits for the thread to
 * end.
 */
package com.cydalin.jni;

import android.os.Looper;

import app.logging2.Logger;

public class MediaPlayerControlThread extends Thread {
    public static final String TAG = MediaPlayerControlThread.class.getSimpleName();
    public static MediaPlayerControlThread INSTANCE = null;
    /**
     * Monitor used only to hand the new handler from run to threads waiting in getHandler.
     */
    public final Object mSyncObj = new Object();

    public NativeMediaPlayer mMediaPlayer;
    public MediaPlayerControlHandler mHandler;

    public static MediaPlayerControlThread getInstance() {
         if (INSTANCE == null) {
             INSTANCE = new MediaPlayerControlThread();
         }
        return INSTANCE;
    }

    public synchronized void exit() {
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            // The posted task runs on this thread, so myLooper is this thread's looper, and
            // quitting it ends Looper.loop and lets run return.
            mHandler.post(() -> {
                try {
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    Logger.error(TAG, "Looper.myLooper().quit Exception : " + e.toString());
                }
            });
            try {
                // This waits for run to finish, so exit must be called from a thread other than
                // the control thread, or join would wait on itself.
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the thread isn't alive, for example before init, this returns null at once; otherwise it
     * blocks until run has set mHandler and notified.
     */
    public MediaPlayerControlHandler getHandler() {
        if (null == mHandler) {
            synchronized (mSyncObj) {
                while (isAlive() && mHandler == null) {
                    try {
                        mSyncObj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mHandler;
    }

    public void init(NativeMediaPlayer mediaPlayer) {
        synchronized (this) {
            mMediaPlayer = mediaPlayer;
            if (!isAlive()) {
                start();
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new MediaPlayerControlHandler(this, mMediaPlayer);
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        Looper.loop();
    }
}
