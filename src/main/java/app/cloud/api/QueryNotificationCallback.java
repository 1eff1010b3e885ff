package app.cloud.api;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * 消息列表 回调
 */
public final class QueryNotificationCallback extends Lambda implements Function3 {
    public final Function3 callback;

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        int s = ((Number)p1).intValue();
        QueryNotificationListRes data = (QueryNotificationListRes)p3;
        String msg = (String)p2;
        onQueryResult(s, msg, data);
        return Unit.INSTANCE;
    }

    public QueryNotificationCallback(Function3 callback1) {
        super(3);
        callback = callback1;
    }

    /**
     * Status 0 forwards the response unchanged. Other statuses drop any data, so a non-null result
     * only ever comes with status 0.
     */
    public final void onQueryResult(int s, String msg, QueryNotificationListRes data) {
        if (s == 0) {
            callback.invoke(s, msg, data);
        } else {
            callback.invoke(s, msg, null);
        }
    }
}
