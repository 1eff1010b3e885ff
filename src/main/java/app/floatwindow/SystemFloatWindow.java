/*
 * Shows a view as a system-level overlay window through WindowManager and moves it afterwards. The
 * constructor prepares one shared LayoutParams. setSize, setGravityAndPosition and setView fill it
 * in and must come before show. show picks a window type by API level and restriction check, adds
 * the view, and reports through the optional ShowCallback. updatePosition and setX write into the
 * same params and relayout the attached view.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.yhao.floatwindow.FloatActivity;

public class SystemFloatWindow extends FloatWindow {
    public final Context context;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    public View view;
    /**
     * When true, updatePosition and setX ignore every move.
     */
    public boolean locked = false;
    /**
     * Last position given, mirrored into layoutParams.x and layoutParams.y.
     */
    public int x, y;

    public ShowCallback callback;

    public SystemFloatWindow(Context context, ShowCallback callback) {
        this.context = context;
        this.callback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the view pass to the windows beneath, and the overlay never takes key
        // focus, so the app underneath stays usable. The window may also extend past the screen
        // limits.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = 0;
    }

    @Override
    public void setSize(int widthPX, int heightPX) {
        layoutParams.width = widthPX;
        layoutParams.height = heightPX;
    }

    @Override
    public void setGravityAndPosition(int gravity, int xPX, int yPX) {
        layoutParams.gravity = gravity;
        x = xPX;
        layoutParams.x = x;
        y = yPX;
        layoutParams.y = y;
    }

    @Override
    public void show() {

        // From API 25 the overlay always goes through showViaActivity. Below that, a restricted
        // device also uses it on API 23 and 24, while older restricted devices ask
        // OverlayPermission and add a TYPE_PHONE window on success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            showViaActivity();
        } else if (OverlayPermission.isRestricted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showViaActivity();
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                OverlayPermission.request(context, new ShowCallback() {
                    @Override
                    public void onSuccess() {
                        windowManager.addView(view, layoutParams);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
            }
        } else {
            // Unrestricted devices below API 25 first try a TYPE_TOAST window and fall back to
            // showViaActivity if adding throws.
            try {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                try {
                    windowManager.removeView(view);
                } catch (IllegalArgumentException ignored) {
                    // The view was never attached, so there is nothing to remove.
                }
                FloatLogger.log("TYPE_TOAST 失败");

                showViaActivity();
            }
        }
    }

    /**
     * 通过 Activity 的方式显示系统浮窗
     */
    public final void showViaActivity() {
        // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26; earlier releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The view is added only inside the success callback, and the caller's callback is told
        // after that.
        FloatActivity.a(context, new ShowCallback() {
            @Override
            public void onSuccess() {
                windowManager.addView(view, layoutParams);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void updatePosition(int xPX, int yPX) {
        // updateViewLayout throws if the view is not attached, so call this only after show has
        // succeeded; the same holds for setX.
        if (locked) {
            return;
        }
        x = xPX;
        layoutParams.x = xPX;
        y = yPX;
        layoutParams.y = yPX;
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    public void setX(int xPX) {
        if (locked) {
            return;
        }
        x = xPX;
        layoutParams.x = xPX;
        windowManager.updateViewLayout(view, layoutParams);
    }

    @Override
    public int getX() {
        return x;
    }

}
