/*
 * Reads screen size and density from display metrics and changes a window's system bars,
 * orientation and fullscreen state. Several bar helpers end in applyWindowStyle, which sets layout
 * flags, the navigation bar color and a posted transparency change. Because setSystemUiVisibility
 * replaces all flags rather than adding to them, the last helper called decides which flags
 * remain. The short aliases at the end forward to these helpers.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {


    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenSize(context)[1];
    }

    /**
     * Unlike getScreenHeight, which reads the resources' display metrics, this asks the default
     * display for its real size, which includes areas used by system decorations.
     */
    public static int getRealScreenHeight(Context context) {
        final WindowManager winmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winmgr == null) {
            return 0;
        }
        final Display display = winmgr.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    public static int[] getScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenSize(context)[0];
    }

    public static int getScreenWidthDp(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Truncates: 1080 px at density 2.75 is 392.7, returned as 392.
        int widthDp = (int) (dm.widthPixels / dm.density);
        return widthDp;
    }

    public static boolean isLandscape(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // A square screen counts as not landscape.
        return dm.widthPixels > dm.heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // For 16 dp at density 2.625: 42.0 + 0.5 = 42.5, cast to 42.
        float density = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5);// +0.5是为了四舍五入
        return px;
    }

    public static void setStatusBarLight(Window window) {
        // Hides the status bar and sets the navigation bar color to 0, fully transparent; the
        // light-status-bar flag ends up cleared.
        applyWindowStyle(window, 0, true);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Transparency plus the layout flags lets content draw behind the status bar; below API 23
        // only these change and the icon color is left as is.
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int ui = decor.getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏下
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE; // 保持布局稳定
        // API 23(Android 6.0)判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 黑色字体
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 白色字体
            }
        }
        decor.setSystemUiVisibility(ui);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void keepImmersiveMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = window.getDecorView();
            // Sticky immersive mode lets a swipe show the bars briefly before they hide again on
            // their own.
            final int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // The listener set next replaces any listener already on the decor view, and fires
            // only on this one view.
            decorView.setSystemUiVisibility(uiOption);
            // re-apply the flags whenever the status bar comes back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiOption);
                    }
                }
            });
        }

    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void setLandscape(Activity activity, boolean landscape) {
        if (landscape) {
            // Fixed orientations: the sensor cannot switch to the reverse landscape or reverse
            // portrait direction.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setStatusBarDark(Window window) {
        // Same as setStatusBarLight but keeps the status bar visible.
        applyWindowStyle(window, 0, false);
    }

    public static void setSystemBarColor(Window window, String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on other text; the color reaches only the navigation bar.
            applyWindowStyle(window, Color.parseColor(color), false);
        }
    }

    public static void applyWindowStyle(Window window, int barTintColor, boolean hideStatusBar) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (hideStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // The navigation bar color only shows when the translucent navigation flag is off and the
        // window draws system bar backgrounds, which is why the clear comes before the add below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(flags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // set navigation bar color here
        window.setNavigationBarColor(barTintColor);
        // Posting defers the lookup until the decor view is laid out, when the bar background view
        // can exist; once it runs, that view is invisible whatever color was set.
        window.getDecorView().post(() -> {
            // find translucent navigation bar
            View contentView = window.getDecorView().findViewById(android.R.id.navigationBarBackground);
            if (contentView != null) {
                // make it totally transparent
                contentView.setAlpha(0);
            }
        });
    }


    // other names callers use for the helpers above
    public static int dp2px(Context context, int dp) { return dpToPx(context, dp); }
    public static void setStatusBarMode(Activity activity, boolean light) { setStatusBarLightMode(activity, light); }
    public static void setStatusBarColor(Window window, String color) { setSystemBarColor(window, color); }
    public static void setupWindow(Window window) { setStatusBarDark(window); }
    public static boolean isFullScreen(Activity activity) {
        // Checks only the window flag set by setFullScreen, not the system UI flags set by
        // keepImmersiveMode or applyWindowStyle.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
