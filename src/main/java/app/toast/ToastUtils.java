/*
 * Static helpers for showing Android toasts from a string or a string resource, with a chosen
 * duration, gravity or custom view. Four methods share the static currentToast: showReplacing,
 * showCustomLayout, showCustomLayoutLong and showViewWithGravity each cancel the toast it holds
 * before creating and storing a new one, so rapid calls replace the message instead of queueing
 * behind it. The other methods create toasts that nothing tracks. Every toast is built from the
 * caller's application context; most entry points return silently on a null context, but the
 * custom-view methods require a non-null one.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnebex.R;

import app.util2.FeatureFlags;

public class ToastUtils {
    /**
     * Last toast made by one of the replacing methods; only those methods write it, and nothing
     * clears it once the toast has finished.
     */
    public static Toast currentToast;
    
    /**
     * Goes through showResource, so a null context is ignored rather than thrown on.
     */
    public static void showLong(Context view, int resId){
        showResource(view, resId, Toast.LENGTH_LONG);
        
    }

    public static void showShort(Context view, int resId) {
        showResource(view, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Cancelling the tracked toast first means that calling this twice in quick succession leaves
     * only the second message on screen.
     */
    public static void showReplacing(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showShort(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows nothing unless FeatureFlags.isEnabled() is true; otherwise it appends a fixed suffix
     * to msg and uses the long duration.
     */
    public static void showDebug(Context context, String msg) {
        if(FeatureFlags.isEnabled()) {
            showWithDuration(context, msg 
                    + "(测试弹出)", Toast.LENGTH_LONG);
        }
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    /**
     * The inflated layout's root must be a RelativeLayout, because of the cast, and must contain a
     * TextView with id toast_tv. The toast is centered and replaces any tracked toast. The context
     * is dereferenced without a null check.
     */
    public static void showCustomLayout(Context context, String msg) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the layout parameters declared on the XML root are not applied to
        // the inflated view.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.toast_layout, null);
        TextView textView = layout.findViewById(R.id.toast_tv);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setView(layout);
        textView.setText(msg);
        currentToast.show();
    }

    public static void showResource(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }

    public static void showWithGravity(Context context, String msg, int duration, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showLong(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * The toast is not stored in currentToast, so the replacing methods cannot cancel it;
     * appContext must be non-null.
     */
    public static void showView(Context appContext, View view, int duration, int gravity, int offsetX, int offsetY) {
        Toast toast = Toast.makeText(appContext.getApplicationContext(), null, duration);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.setView(view);
        toast.show();
    }

    /**
     * setView replaces the default text view, so msg is displayed only if the given view displays
     * it itself.
     */
    public static void showViewWithGravity(Context context, View view, String msg, int duration, int gravity, int offsetX, int offsetY) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        currentToast.setGravity(gravity, offsetX, offsetY);
        currentToast.setView(view);
        currentToast.show();
    }

    /**
     * Same steps as showCustomLayout, but shown for the long duration.
     */
    public static void showCustomLayoutLong(Context context, String msg) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.toast_layout, null);
        TextView textView = layout.findViewById(R.id.toast_tv);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setView(layout);
        textView.setText(msg);
        currentToast.show();
    }

    // other names callers use
    public static void show(Context context, int resId) { showShort(context, resId); }
    public static void show(Context context, String msg) { showShort(context, msg); }
    public static void showToast(Context context, int resId) { showShort(context, resId); }
    public static void showText(Context context, String msg) { showShort(context, msg); }
}
