/*
 * Builds the bind-token call from the stored BaseInfo once CloudApi has created the PushApi
 * service, so the request body reflects BaseInfo as it is at send time.
 */
package app.cloud.api;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenReq;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenRes;

import app.http.model.HttpResult;
import app.push.api2.PushApi;
import app.push.params.BaseInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

/**
 * TOKEN 绑定 请求方法
 */
public final class BindTokenFunction extends Lambda<Call<HttpResult<BindTokenRes>>> implements Function1<PushApi, Call<HttpResult<BindTokenRes>>> {
    public final BaseInfo baseInfo;

    public BindTokenFunction(BaseInfo baseInfo) {
        super(1);
        this.baseInfo = baseInfo;
    }

    @Override
    public final Call<HttpResult<BindTokenRes>> invoke(PushApi service) {
        BindTokenReq req;
        // A missing push token is sent as an empty string, while a missing channel is sent as
        // null; the channel goes out as its number, e.g. 3 for FCM, not its name.
        req = new BindTokenReq(baseInfo.getPushToken() != null ? baseInfo.getPushToken() : "", baseInfo.getWsId(), baseInfo.getClientSign(), baseInfo.getPid(), baseInfo.getPushChannel() != null ? baseInfo.getPushChannel().getValue() : null);
        return service.bindToken(req);
    }
}
