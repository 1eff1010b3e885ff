// Stands in for com.yhao.floatwindow.FloatActivity (FloatWindow library, not served): the one static call
// SystemFloatWindow makes. It reports the current overlay permission instead of opening a request screen.
package com.yhao.floatwindow;

import android.content.Context;

import app.floatwindow.OverlayPermission;
import app.floatwindow.ShowCallback;

public class FloatActivity {
    public static void a(Context context, ShowCallback callback) {
        OverlayPermission.request(context, callback);
    }
}
