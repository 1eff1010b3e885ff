/*
 * Worker-thread task run by insertNotifications. It fills in the workspace id, client sign and any
 * missing timestamps on each notification in place, then writes the whole list to
 * NotificationStore. Callers hold the same objects, so they see the stamped values afterwards.
 */
package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotificationSaveTask extends Lambda implements Function0 {
    public final ArrayList<WGPNotification> notifications;

    @Override
    public Object invoke() {
        saveNotifications();
        return Unit.INSTANCE;
    }

    // Stamps each notification with the current workspace and client, then stores them
    public final void saveNotifications() {
        for (WGPNotification next : this.notifications) {
            Long wsId = PushManager.INSTANCE.getLoginInfo().getWsId();
            // A missing workspace id becomes 0 and a missing client sign becomes "", so every
            // notification in the list carries both.
            next.setWsId(wsId != null ? wsId.longValue() : 0L);
            String clientSign = PushManager.INSTANCE.getLoginInfo().getClientSign();
            if (clientSign == null) {
                clientSign = "";
            }
            next.setClientSign(clientSign);
            // Times are in seconds, and only values of 0 or below are replaced; for example, a
            // server time of 0 becomes currentTimeMillis / 1000, while a positive time is kept.
            if (next.getCreateTime() <= 0) {
                next.setCreateTime(System.currentTimeMillis() / 1000);
            }
            if (next.getReceivedTime() <= 0) {
                next.setReceivedTime(System.currentTimeMillis() / 1000);
            }
        }
        // Called even for an empty list.
        NotificationStore.INSTANCE.insertNotifications(this.notifications);
    }

    public NotificationSaveTask(ArrayList notifications) {
        super(0);
        this.notifications = notifications;
    }
}
