/*
 * Worker-thread task for queryNotificationList: it reads stored notifications for the current
 * login workspace, filtered by the given parameters, and reports the query before returning the
 * list to runAsync.
 */
package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import app.push.params.QueryParams;
import app.notify.stats.NotificationEventReporter;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotificationLoadTask extends Lambda<ArrayList<WGPNotification>> implements Function0<ArrayList<WGPNotification>> {
    public final QueryParams params;

    public NotificationLoadTask(QueryParams queryParams) {
        super(0);
        this.params = queryParams;
    }

    @Override
    public final ArrayList<WGPNotification> invoke() {
        NotificationStore instance = NotificationStore.INSTANCE;
        Long wsId = PushManager.INSTANCE.getLoginInfo().getWsId();
        // A missing workspace id is sent to the store as 0.
        ArrayList<WGPNotification> notification = instance.queryNotifications(Long.valueOf(wsId != null ? wsId.longValue() : 0L), this.params);
        // Reporting happens on the worker thread, before the list is posted back.
        NotificationEventReporter.instance.reportQueryEvent(notification);
        return notification;
    }
}
