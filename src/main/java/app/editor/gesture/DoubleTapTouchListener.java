/*
 * Turns raw touch events on a view into single-tap and double-tap callbacks. onTouch records the
 * touched view, makes it clickable, builds one GestureDetector per listener on first use and feeds
 * it each event. The inner GestureListener sends confirmed single taps and double taps to
 * handleSingleTap and handleDoubleTap, which pass the last touched view to the TapCallback.
 */
package app.editor.gesture;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通用双击 / 单击手势监听器。
 *
 * <ul>
 *   <li>首次触摸时创建 {@link GestureDetector}，之后复用</li>
 *   <li>把单击 / 双击分发给外部 {@link TapCallback} 处理</li>
 * </ul>
 */
public class DoubleTapTouchListener implements View.OnTouchListener {

    /**
     * May be null; in that case both handlers return false, so the detector reports the tap as
     * unhandled.
     */
    public final TapCallback tapCallback;
    public View touchedView;
    public GestureDetector gestureDetector;

    public DoubleTapTouchListener(TapCallback tapCallback) {
        this.tapCallback = tapCallback;
    }

    /**
     * 单击 / 双击回调。返回 true 表示事件已被处理。
     */
    public interface TapCallback {
        boolean onSingleTap(View view);

        boolean onDoubleTap(View view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stored because the gesture callbacks receive only a MotionEvent, and the TapCallback
        // still needs to know which view was tapped.
        touchedView = view;
        if (!touchedView.isClickable()) {
            touchedView.setClickable(true);
        }
        // Created on first touch because it needs the view's Context, which the constructor does
        // not have. Later touches reuse it, so tap timing can span separate events.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(view.getContext(), new GestureListener());
        }
        return gestureDetector.onTouchEvent(event);
    }

    public final boolean handleSingleTap(MotionEvent e) {
        return tapCallback != null && tapCallback.onSingleTap(touchedView);
    }

    public final boolean handleDoubleTap(MotionEvent e) {
        return tapCallback != null && tapCallback.onDoubleTap(touchedView);
    }

    /**
     * 给 view 注册双击监听器的快捷方式。
     */
    public static void attach(View view, TapCallback callback) {
        view.setOnTouchListener(new DoubleTapTouchListener(callback));
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return handleDoubleTap(e);
        }

        /**
         * onSingleTapConfirmed fires only after the double-tap timeout passes without a second
         * tap, so a double tap never also triggers onSingleTap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return handleSingleTap(e);
        }
    }
}
