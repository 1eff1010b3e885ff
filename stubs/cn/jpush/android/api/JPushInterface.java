// Stand-in for JPush's JPushInterface (not served): nothing connects to JPush, so the registration id
// stays empty, as before a device has registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * The debug flag is ignored in this stub, while JPush uses it to turn its debug logging on or
     * off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
