package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;

import l.h_2;
import l.k.b.a_2;
import l.k.c.j_2;

public final class NotificationSaveTask extends j_2 implements a_2 {
    public final ArrayList<WGPNotification> notifications;

    @Override
    public Object a() {
        saveNotifications();
        return h_2.a;
    }

    // Stamps each notification with the current workspace and client, then stores them
    public final void saveNotifications() {
        for (WGPNotification next : this.notifications) {
            Long wsId = PushManager.INSTANCE.getLoginInfo().getWsId();
            // A missing workspace id or client sign is stored as 0 or "", matching the binding
            // defaults.
            next.setWsId(wsId != null ? wsId.longValue() : 0L);
            String clientSign = PushManager.INSTANCE.getLoginInfo().getClientSign();
            if (clientSign == null) {
                clientSign = "";
            }
            next.setClientSign(clientSign);
            // Times are in seconds. Only unset times (zero or negative) are filled, so server
            // values are kept.
            if (next.getCreateTime() <= 0) {
                next.setCreateTime(System.currentTimeMillis() / 1000);
            }
            if (next.getReceivedTime() <= 0) {
                next.setReceivedTime(System.currentTimeMillis() / 1000);
            }
        }
        // The list is changed in place, so later listeners see the stamped values.
        NotificationStore.instance.insertNotifications(this.notifications);
    }

    public NotificationSaveTask(ArrayList notifications) {
        super(0);
        this.notifications = notifications;
    }
}
