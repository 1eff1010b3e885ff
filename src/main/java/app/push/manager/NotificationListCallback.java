/*
 * Main-thread adapter for queryNotificationList that forwards the list produced by
 * NotificationLoadTask to the caller's callback.
 */
package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotificationListCallback extends Lambda implements Function1 {
    public final Function1 callback;

    public NotificationListCallback(Function1 callback) {
        super(1);
        this.callback = callback;
    }

    public final void onResult(ArrayList<WGPNotification> it) {
        // Throws if the load task returned null, and the caller's callback is then never reached.
        Intrinsics.checkNotNullParameter(it, "it");
        // Passes the same list instance that was loaded on the worker thread.
        this.callback.invoke(it);
    }

    @Override
    public Object invoke(Object notifications) {
        onResult((ArrayList) notifications);
        return Unit.INSTANCE;
    }
}
