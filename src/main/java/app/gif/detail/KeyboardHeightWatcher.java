package app.gif.detail;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

//A tool class to snoop a delta more than 200px of keyboard show/hide events
public class KeyboardHeightWatcher {

    public View rootView;
    public KeyboardListener listener;
    public int visibleHeight;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public interface KeyboardListener {
        public void onKeyboardShown(int deltaRectHeight);

        public void onKeyboardHidden(int deltaRectHeight);
    }

    /**
     * The baseline comes from the current visible frame. The layout listener stays until detach.
     */
    public KeyboardHeightWatcher(View v) {
        rootView = v;

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        visibleHeight = r.height();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                System.out.println(h + "");
                // A zero baseline, read before layout, is replaced by the first real height
                // without firing.
                if (visibleHeight == 0) {
                    visibleHeight = h;
                    return;
                }
                if (visibleHeight == h) {
                    return;
                }
                // The baseline moves only when an event fires, so small steps add up. From 1800, a
                // height of 1650 is ignored; a later 1550 fires with 250.
                if (visibleHeight - h > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(visibleHeight - h);
                    }
                    visibleHeight = h;
                    return;
                }
                if (h - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(h - visibleHeight);
                    }
                    visibleHeight = h;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Stops watching: the layout listener leaves the view tree and the keyboard listener is let go.
     */
    public final void detach() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }

    public static KeyboardHeightWatcher attach(View v, KeyboardListener l) {
        // The listener is set after registration, so layouts before then are handled with no
        // listener.
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(v);
        watcher.setListener(l);
        return watcher;
    }
}
