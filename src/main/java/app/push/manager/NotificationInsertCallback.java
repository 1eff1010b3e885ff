package app.push.manager;

import java.util.ArrayList;

import app.sdk.core.base.log.SdkLogger;
import l.h_2;
import l.k.b.l_2;
import l.k.c.j_2;

public final class NotificationInsertCallback extends j_2 implements l_2 {
    public final ArrayList notifications;

    public NotificationInsertCallback(ArrayList notifications) {
        super(1);
        this.notifications = notifications;
    }

    /**
     * Listeners receive the same list objects that were stored, including the workspace and client
     * stamps added while saving.
     */
    public final void handleInsertResult(boolean inserted) {
        if (inserted) {
            PushManager.INSTANCE.dispatchNotifications(this.notifications);
        } else {
            SdkLogger.instance.error("insert notifications fail");
        }
    }

    @Override
    public Object a(Object o) {
        handleInsertResult(((Boolean) o).booleanValue());
        return h_2.a;
    }
}
