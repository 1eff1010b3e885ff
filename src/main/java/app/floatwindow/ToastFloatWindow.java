/*
 * Shows a view as an in-app floating window by borrowing a Toast's internal window through
 * reflection. setView hands the view to the Toast, then rewrites hidden fields of its mTN object:
 * window flags, size and the view to show. show later calls that object's show method directly.
 * The size is copied during setView, so setSize must be called first.
 */
package app.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @info 局部浮窗
 */
public class ToastFloatWindow extends FloatWindow {
    public Toast toast;
    public int width;
    public int height;
    public Object toastTN;
    public Method showMethod;

    public ToastFloatWindow(Context context) {
        toast = new Toast(context);
    }

    @Override
    public void setSize(int widthPX, int heightPX) {
        width = widthPX;
        height = heightPX;
    }

    @Override
    public void setGravityAndPosition(int gravity, int x, int y) {
        toast.setGravity(gravity, x, y);
    }

    @Override
    public void show() {
        try {
            // If injectView failed, showMethod is still null and the resulting exception is only
            // printed.
            showMethod.invoke(toastTN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
        injectView();
    }

    public final void injectView() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            toastTN = tnField.get(toast);
            showMethod = toastTN.getClass().getMethod("show");
            // The result is not kept; this only confirms that a hide method exists. If the lookup
            // fails, the later fields are left unchanged.
            toastTN.getClass().getMethod("hide");
            Field paramsField = toastTN.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(toastTN);
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = width;
            params.height = height;
            params.windowAnimations = 0;
            Field nextViewField = toastTN.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            nextViewField.set(toastTN, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
