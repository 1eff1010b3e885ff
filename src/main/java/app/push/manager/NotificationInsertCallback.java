/*
 * Runs on the main thread after insertNotifications: on success it hands the saved list to the
 * registered NotificationListener through dispatchNotifications, and on failure it only logs.
 */
package app.push.manager;

import java.util.ArrayList;

import app.log.WgpLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotificationInsertCallback extends Lambda implements Function1 {
    /**
     * The same list object that NotificationSaveTask stamped, so listeners see the filled-in
     * workspace, client sign and times.
     */
    public final ArrayList notifications;

    public NotificationInsertCallback(ArrayList notifications) {
        super(1);
        this.notifications = notifications;
    }

    public final void handleInsertResult(boolean inserted) {
        if (inserted) {
            PushManager.INSTANCE.dispatchNotifications(this.notifications);
        } else {
            WgpLogger.INSTANCE.error("insert notifications fail");
        }
    }

    @Override
    public Object invoke(Object inserted) {
        handleInsertResult(((Boolean) inserted).booleanValue());
        return Unit.INSTANCE;
    }
}
