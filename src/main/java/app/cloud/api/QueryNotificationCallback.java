/*
 * Narrows the untyped response triple to a notification-list result, passing the list through on
 * code 0 and null otherwise, so an error code never arrives with a body.
 */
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
    public Object invoke(Object status, Object message, Object response) {
        // The casts assume ApiCallback supplied a Number code, a String message and a
        // QueryNotificationListRes or null.
        int code = ((Number)status).intValue();
        QueryNotificationListRes data = (QueryNotificationListRes)response;
        String msg = (String)message;
        onQueryResult(code, msg, data);
        return Unit.INSTANCE;
    }

    public QueryNotificationCallback(Function3 callback) {
        super(3);
        this.callback = callback;
    }

    public final void onQueryResult(int code, String msg, QueryNotificationListRes data) {
        if (code == 0) {
            callback.invoke(code, msg, data);
        } else {
            callback.invoke(code, msg, null);
        }
    }
}
