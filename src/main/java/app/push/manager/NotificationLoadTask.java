package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import app.push.params.QueryParams;
import app.notify.stats.NotificationEventReporter;

import java.util.ArrayList;

import l.k.b.a_2;
import l.k.c.j_2;

public final class NotificationLoadTask extends j_2<ArrayList<WGPNotification>> implements a_2<ArrayList<WGPNotification>> {
    public final QueryParams params;

    public NotificationLoadTask(QueryParams queryParams) {
        super(0);
        this.params = queryParams;
    }

    @Override
    public final ArrayList<WGPNotification> a() {
        NotificationStore instance = NotificationStore.instance;
        Long wsId = PushManager.INSTANCE.getLoginInfo().getWsId();
        ArrayList<WGPNotification> notification = instance.queryNotifications(Long.valueOf(wsId != null ? wsId.longValue() : 0L), this.params);
        NotificationEventReporter.instance.reportQueryEvent(notification);
        return notification;
    }
}
