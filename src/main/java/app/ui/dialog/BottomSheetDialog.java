/*
 * Extends the Material bottom sheet dialog with light status bar styling, an optional hook that
 * can swallow touch events, and control over whether the sheet can be hidden. A bottom sheet
 * callback is registered when the window is attached and removed when it is detached. Each onStart
 * copies cancelableOnTouchOutside into the behavior's hideable flag. isTouchInside tests whether a
 * touch falls on a given view, for use by an interceptor.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util2.ScreenUtils;

public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    /**
     * Read in onStart, so a change takes effect the next time the dialog starts. With false, the
     * behavior is made non-hideable.
     */
    public boolean cancelableOnTouchOutside = false;

    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =  new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (!cancelableOnTouchOutside && 1 == newState) {
            }
        }
        @Override
        public void onSlide(View bottomSheet, float slideOffset) { }

    };

    /**
     * Optional hook consulted before normal dispatch for every touch event reaching the dialog.
     */
    public TouchInterceptor touchInterceptor;

    public interface TouchInterceptor {
        /**
         * Return true to consume the event, so the dialog and its views never receive it.
         */
        boolean onIntercept(BottomSheetDialog dialog, MotionEvent ev);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null && touchInterceptor.onIntercept(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on each attach; the matching removal in onDetachedFromWindow keeps it from being
        // registered twice across repeated shows.
        getBehavior().addBottomSheetCallback(bottomSheetCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            ScreenUtils.setStatusBarLight(window);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        if (behavior != null) {
            // Only unregistered: the callback and interceptor stay for a later show, whose
            // onAttachedToWindow registers the callback again.
            behavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the hideable state follows the current value of
        // cancelableOnTouchOutside.
        getBehavior().setHideable(cancelableOnTouchOutside);
    }

    public BottomSheetDialog setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
        return this;
    }

    /**
     * Compares raw screen coordinates against the view's on-screen rectangle. Example: a view at
     * (100,200) sized 50x40 covers x 100 to 149 and y 200 to 239, since Rect.contains excludes the
     * right and bottom edges. A null view counts as not touched.
     */
    public boolean isTouchInside(View view, MotionEvent ev) {
        if (view == null) return false;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        Rect area = new Rect(position[0], position[1], position[0] + view.getWidth(),  position[1] + view.getHeight());
        return area.contains((int)ev.getRawX(), (int)ev.getRawY());
    }
}
