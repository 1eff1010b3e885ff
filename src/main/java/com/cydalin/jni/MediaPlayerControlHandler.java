/*
 * Runs playback commands on the player control thread. Each Message code is matched in
 * handleMessage and turned into a static NativeMediaPlayer call, with arg1 or obj carrying the
 * argument. The handler is built in MediaPlayerControlThread.run after Looper.prepare, so it binds
 * to that thread's looper. The native calls therefore run one at a time on that thread, in the
 * order the messages arrive.
 */
package com.cydalin.jni;

import android.os.Handler;
import android.os.Message;

import com.cydalin.mid.base.Rational;

import app.logging2.Logger;

public class MediaPlayerControlHandler extends Handler {
    public static final String TAG = MediaPlayerControlHandler.class.getSimpleName();

    /**
     * Codes for Message.what; any other value reaches the default branch, which only logs.
     */
    public static final int Play = 0x33;
    public static final int Pause = 0x34;
    public static final int Stop = 0x35;
    public static final int Seek = 0x36;
    public static final int Forward = 0x37;
    public static final int Backward = 0x38;
    public static final int Release = 0x39;
    public static final int Update = 0x3a;
    public static final int SetTimeline = 0x3b;
    public static final int SetZoom = 0x3c;

    /**
     * Kept from the constructor; the dispatch below calls NativeMediaPlayer's static methods and
     * does not read this field.
     */
    public NativeMediaPlayer mMediaPlayer;
    public MediaPlayerControlThread mPlayerControlThread;

    public MediaPlayerControlHandler(MediaPlayerControlThread thread, NativeMediaPlayer mediaPlayer) {
        mPlayerControlThread = thread;
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public void handleMessage(Message message) {
        Logger.debug(TAG, "Message Begin: ");
        switch (message.what) {
            case Play:
                Logger.debug(TAG, "Play: ");

                NativeMediaPlayer.nativePlay();
                break;
            case Pause:
                Logger.debug(TAG, "Pause: ");

                NativeMediaPlayer.nativePause();
                break;
            case Stop:
                Logger.debug(TAG, "Stop: ");

                NativeMediaPlayer.nativeStop();
                break;
            // arg1 is passed unchanged to nativeSeek, so the seek argument is limited to an int.
            case Seek:
                Logger.debug(TAG, "Seek: " + message.arg1);
                NativeMediaPlayer.nativeSeek(message.arg1);
                break;
            case Forward:
                Logger.debug(TAG, "Forward: ");
                NativeMediaPlayer.nativeForward();
                break;
            case Backward:
                Logger.debug(TAG, "Backward: ");
                NativeMediaPlayer.nativeBackward();
                break;
            case Release:
                Logger.debug(TAG, "Release: ");
                break;
            case Update:
                Logger.debug(TAG, "Update: ");

                NativeMediaPlayer.nativeUpdate(true, true);
                break;
            // nativeStop always runs before nativeSetTimeLine on this path, and arg1 supplies the
            // new timeline value.
            case SetTimeline:
                Logger.debug(TAG, "SetTimeline: " + message.arg1);

                NativeMediaPlayer.nativeStop();
                NativeMediaPlayer.nativeSetTimeLine(message.arg1);
                break;
            // obj must be a Rational or null; any other type throws ClassCastException at this
            // cast, on the control thread.
            case SetZoom:
                Logger.debug(TAG, "SetZoom: " + message.arg1);
                NativeMediaPlayer.nativeSetZoom((Rational) message.obj);
                break;
            default:
                Logger.debug(TAG, "default: ");
                break;

        }
        Logger.debug(TAG, "Message Done: ");
    }
}
