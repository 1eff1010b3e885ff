// Stands in for the FloatWindow library's obfuscated entry class (app.floatwindow.e_2), with the members
// TrackTestFloatWindow calls: a(Context) gives a builder, b() the window built last (null before), whose
// c() shows, b() tells whether it is showing and a() hides it. The window is the in-tree SystemFloatWindow;
// sizes and positions are fractions of the screen width (type 0) or height (type 1).
package app.floatwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

public class e_2 {
    private static Handle current;

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static Handle b() {
        return current;
    }

    public static class a_2 {
        private final Context context;
        private View view;
        private float width, height, y;
        private int widthType, heightType, yType;
        private k_2 permissionListener;

        a_2(Context context) {
            this.context = context;
        }

        public a_2 a(View view) { this.view = view; return this; }
        public a_2 b(int type, float ratio) { widthType = type; width = ratio; return this; }
        public a_2 a(int type, float ratio) { heightType = type; height = ratio; return this; }
        public a_2 c(int type, float ratio) { yType = type; y = ratio; return this; }
        /** Move type; the stand-in window does not move. */
        public a_2 a(int moveType) { return this; }
        /** Show on the desktop too; the stand-in window is a system window either way. */
        public a_2 a(boolean desktopShow) { return this; }
        /** View-state events; the stand-in window reports none. */
        public a_2 a(p_2 listener) { return this; }
        public a_2 a(k_2 listener) { permissionListener = listener; return this; }

        public void a() {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int[] screen = {dm.widthPixels, dm.heightPixels};
            k_2 listener = permissionListener;
            SystemFloatWindow window = new SystemFloatWindow(context, new ShowCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) listener.a();
                }

                @Override
                public void onFail() {
                    if (listener != null) listener.onFail();
                }
            });
            window.setView(view);
            window.setSize((int) (screen[widthType] * width), (int) (screen[heightType] * height));
            window.setGravityAndPosition(Gravity.TOP | Gravity.START, 0, (int) (screen[yType] * y));
            current = new Handle(window);
        }
    }

    public static class Handle {
        private final SystemFloatWindow window;
        private boolean showing;

        Handle(SystemFloatWindow window) {
            this.window = window;
        }

        public void c() {
            if (window.view.getParent() == null) window.show();
            window.view.setVisibility(View.VISIBLE);
            showing = true;
        }

        public boolean b() {
            return showing;
        }

        public void a() {
            window.view.setVisibility(View.GONE);
            showing = false;
        }
    }
}
