/*
 * Builds the notification-list query from BaseInfo when CloudApi supplies the PushApi service,
 * sending the identifying fields as query parameters.
 */
package app.cloud.api;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import app.http.model.HttpResult;
import app.push.api2.PushApi;
import app.push.params.BaseInfo;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

/**
 * 获取推送消息
 */
public final class QueryNotificationFunction extends Lambda<Call<HttpResult<QueryNotificationListRes>>> implements Function1<PushApi, Call<HttpResult<QueryNotificationListRes>>> {
    public final BaseInfo baseInfo;

    public QueryNotificationFunction(BaseInfo baseInfo) {
        super(1);
        this.baseInfo = baseInfo;
    }

    @Override
    public final Call<HttpResult<QueryNotificationListRes>> invoke(PushApi service) {
        Map<String, String> q;
        // Only non-null fields become parameters, so an empty BaseInfo sends an empty map; ids are
        // sent in their String.valueOf form, e.g. a pid of 12 becomes pid=12.
        q = new HashMap<>();
        if (baseInfo.getWsId() != null) {
            q.put("wsid", String.valueOf(baseInfo.getWsId()));
        }
        if (baseInfo.getClientSign() != null) {

            String clientSign = baseInfo.getClientSign();
            q.put("client_sign", clientSign);
        }
        if (baseInfo.getPid() != null) {

            q.put("pid", String.valueOf(baseInfo.getPid()));
        }
        // m_pid is sent only by this query; the bind request does not include it.
        if (baseInfo.getMpid() != null) {
            q.put("m_pid", String.valueOf(baseInfo.getMpid()));
        }
        return service.queryMessages(q);
    }
}
