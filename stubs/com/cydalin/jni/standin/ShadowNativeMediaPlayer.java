package com.cydalin.jni.standin;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import app.core.AppContext;
import app.logging2.Logger;
import app.render.GlExecutor;
import com.cydalin.mid.base.Rational;
import media.surface.SurfaceListener;
import com.cydalin.jni.NativeMediaPlayer;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeMediaPlayer methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {
    @Implementation public static void nativeCreateMediaPlayer(NativeMediaPlayer p0) { NleStore.set(0, "Player", p0); }
    @Implementation public static long nativeSetTimeLine(long p0) { NleStore.set(0L, "NativeMediaPlayer.TimeLine", p0); return 0L; }
    @Implementation public static long nativeGetTotalFrameCount() { return NleStore.frames(NleStore.get(0L, "NativeMediaPlayer.TimeLine", long.class, -1L)); }
    @Implementation public static long nativePlay() { return 0L; }
    @Implementation public static long nativePause() { return 0L; }
    @Implementation public static long nativeStop() { return 0L; }
    @Implementation public static long nativeUpdate(boolean p0, boolean p1) { return 0L; }
    @Implementation public static long nativeForward() { return 0L; }
    @Implementation public static long nativeBackward() { return 0L; }
    @Implementation public static long nativeRelease() { return 0L; }
    @Implementation public static long nativeGetCurrentFrameIndex() { return NleStore.get(0L, "PlayerFrame", long.class, 0L); }
    @Implementation public static long nativeGetCurTotalFrameCount(long p0) { return NleStore.frames(p0); }
    @Implementation public static long nativeSeek(long p0) { NleStore.set(0, "PlayerFrame", p0); return p0; }
    @Implementation public static long nativeSetMainWindow(int p0, int p1) { NleStore.set(0L, "NativeMediaPlayer.MainWindow", new Object[]{p0, p1}); return 0L; }
    @Implementation public static int nativeGetFps() { return app.core.AppContext.getInstance().getFps(); }
    @Implementation public static void nativeSetZoom(Rational p0) { NleStore.set(0L, "NativeMediaPlayer.Zoom", p0); }
}
