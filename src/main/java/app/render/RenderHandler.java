/*
 * Handles surface messages on the GL thread's looper. It creates or drops the window surface,
 * updates the RenderOutput, and then forwards a surface event to GlExecutor: 0 when a new window
 * surface was made, 1 when the existing one was kept with a possibly new size, and 2 when the
 * surface was removed.
 */
package app.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages of the preview GL thread: 1 = a surface (obj) of size arg1 x arg2 is there or changed,
 * 2 = it is gone. The window surface is made on the thread and the listeners are told.
 */
public class RenderHandler extends Handler {
    private final GlRenderThread thread;
    private RenderOutput output;

    public RenderHandler(Looper looper, GlRenderThread thread) {
        super(looper);
        this.thread = thread;
    }

    public void setListener(RenderOutput output) {
        this.output = output;
    }

    @Override
    public void handleMessage(Message msg) {
        GlExecutor executor = GlExecutor.getInstance();
        if (msg.what == 1) {
            // The existing window surface is kept only when msg.obj is the SurfaceTexture it
            // already wraps; a Surface object always makes a new one. Example: the same texture
            // resized to 1080 x 1920 keeps the surface and dispatches event 1 with that size.
            boolean created = thread.windowSurface == null || !thread.windowSurface.matchesTexture(
                    msg.obj instanceof android.graphics.SurfaceTexture ? (android.graphics.SurfaceTexture) msg.obj : null);
            if (created) {
                thread.setWindowSurface(msg.obj);
            }
            if (output != null) {
                output.set(msg.obj, msg.arg1, msg.arg2);
            }
            executor.dispatchSurfaceEvent(created ? 0 : 1, msg.arg1, msg.arg2);
        } else if (msg.what == 2) {
            // Rendering falls back to the offscreen surface before the listeners hear of the loss.
            thread.setWindowSurface(null);
            if (output != null) {
                output.set(null, 0, 0);
            }
            executor.dispatchSurfaceEvent(2, msg.arg1, msg.arg2);
        }
    }
}
