/*
 * Two independent click debouncers whose state is static, so every caller shares them.
 */
package app.util;

import android.os.SystemClock;
import android.util.SparseArray;

public class ClickUtils {


    public static long lastClickTime;

    /**
     * Returns true when called within 500 ms of the previous call, e.g. calls at 1000 and 1300 ms.
     * Every call resets the reference time.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public static SparseArray<Long> clickTimes = new SparseArray<Long>();
    public static int lastClickId = -1;

    /**
     * Returns true when the click may proceed: the first click on an id, or a switch to another
     * id. A repeat on the same id passes only after more than 800 ms, and only passing clicks
     * refresh its time.
     */
    public static boolean isQuickClick(final int id) {
        long clickTime = (clickTimes.get(id) == null) ? 0 : clickTimes.get(id);
        if (clickTime != 0 && lastClickId == id) {
            long now = SystemClock.elapsedRealtime();
            long clickTimeMS = now - clickTime;
            String message = "checkQuickClick: clickTimeMS " + clickTimeMS;
            if (clickTimeMS > 800) {
                clickTimes.put(id, now);
                return true;
            }

            return false;

        } else {
            long now = SystemClock.elapsedRealtime();
            clickTimes.put(id, now);
            lastClickId = id;

            return true;
        }
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
