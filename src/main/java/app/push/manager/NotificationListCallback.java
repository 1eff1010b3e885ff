package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;

import l.h_2;
import l.k.b.l_2;
import l.k.c.i_2;
import l.k.c.j_2;

public final class NotificationListCallback extends j_2 implements l_2 {
    public final l_2 callback;

    public NotificationListCallback(l_2 callback) {
        super(1);
        this.callback = callback;
    }

    public final void onResult(ArrayList<WGPNotification> it) {
        // Passes the loaded list straight to the caller's callback on the main thread.
        i_2.c(it, "it");
        this.callback.a(it);
    }

    @Override
    public Object a(Object o1) {
        onResult((ArrayList) o1);
        return h_2.a;
    }
}
