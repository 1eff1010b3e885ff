package app.push.api2;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenReq;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenRes;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import java.util.Map;

import app.http.model.HttpResult;
import p.b_2;
import p.w.a_2;
import p.w.e_2;
import p.w.l_2;
import p.w.r;

/**
 * Endpoints for binding a push token and fetching queued messages; both wrap their payloads in
 * HttpResult.
 */
public interface PushApi {
    @l_2("/v1/wms/token/bind")
    b_2<HttpResult<BindTokenRes>> bindToken(@a_2 BindTokenReq req);

    @e_2("/v1/wms/messages")
    b_2<HttpResult<QueryNotificationListRes>> queryMessages(@r Map<String, String> params);
}
