/*
 * A shared helper returns the active network only when it is connected, and all three queries test
 * that result, so they agree whenever the device is disconnected.
 */
package lib.common.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** State of the active network: connected at all, on Wi-Fi, or on mobile data. */
public final class NetStateUtils {

    private NetStateUtils() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, so isWifi and isMobile are
        // also false for it.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isConnected(Context context) {
        return active(context) != null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        // Other connection types, such as Ethernet, make both isWifi and isMobile false while
        // isConnected is true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
