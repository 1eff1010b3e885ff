/*
 * Handles one cloud notification query. It saves any returned notifications and dispatches them
 * once they are stored. It binds again when the response names a different machine. Otherwise it
 * queries again while the server reports remaining messages. retryCount travels into each new
 * instance, so the limit holds across the whole chain.
 */
package app.push.manager;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import java.util.ArrayList;

import app.log.WgpLogger;
import app.notify.stats.NotificationEventReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NotificationQueryCallback extends Lambda implements Function3 {
    /**
     * Follow-up queries already made in this chain; a fresh request starts at 0.
     */
    public final int retryCount;

    public NotificationQueryCallback(int retryCount) {
        super(3);
        this.retryCount = retryCount;
    }

    public final void handleQueryResult(int code, String msg, QueryNotificationListRes res) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Any non-zero code is dropped with no log and no retry.
        if (code == 0) {
            String str = null;
            ArrayList<WGPNotification> list = res != null ? res.getList() : null;
            Integer remainNum = res != null ? res.getRemainNum() : null;
            // Saving and the next query run independently: the follow-up may start before this
            // list has been stored.
            if (list != null) {
                NotificationEventReporter.instance.reportObtain(list);
                PushManager.INSTANCE.insertNotifications(list, new NotificationInsertCallback(list));
            }
            // A null response or a missing machine number counts as the same machine.
            if (!PushManager.INSTANCE.isSameMachine(res != null ? res.getMachineNo() : str)) {
                // Token was bound on another machine: drop it and bind again
                PushManager.INSTANCE.clearTokenInfo();
                // Starts a bind at retry 0 and without a message fetch afterwards, and skips the
                // remaining-messages check.
                PushManager.INSTANCE.registerPushToken(0, false);
            } else if (remainNum != null && remainNum.intValue() > 0) {
                // With retryCount 0, 1 and 2 a new query is made; at 3 it logs and stops, so one
                // chain makes at most four queries.
                if (this.retryCount < 3) {
                    WgpLogger.INSTANCE.debug("notifications has remain num:" + remainNum + ",current times:" + this.retryCount);
                    PushManager.INSTANCE.queryNotifications(this.retryCount + 1);
                    return;
                }
                WgpLogger.INSTANCE.error("remain times is beyond (" + this.retryCount + ",3)");
            }
        }
    }

    @Override
    public Object invoke(Object code, Object message, Object response) {
        handleQueryResult(((Number) code).intValue(), (String) message, (QueryNotificationListRes) response);
        return Unit.INSTANCE;
    }
}
