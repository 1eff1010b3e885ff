/*
 * Single entry point for the cloud calls. Each public method pairs a function that builds the
 * Retrofit call with a callback that narrows the result, then hands both to request. request
 * configures a PushApi service with headers built from BaseInfo, builds the call through that
 * function and enqueues it with an ApiCallback. Results therefore arrive asynchronously through
 * the caller's three-argument function.
 */
package app.cloud.api;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import app.http.ServiceFactory;
import app.http.model.CreateOption;
import app.http.model.HttpResult;
import app.push.api2.PushApi;
import app.push.params.BaseInfo;
import app.push.params.ClientType;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import retrofit2.Call;

/**
 * 云端请求api
 */
public final class CloudApi {
    public static final CloudApi INSTANCE = new CloudApi();


    public final void bindToken(final BaseInfo baseInfo, final Function3<? super Integer, ? super String, ? super String, Unit> callback) {
        request(baseInfo, new BindTokenFunction(baseInfo), new BindTokenCallback(callback));

    }

    public final void queryNotifications(final BaseInfo baseInfo, final Function3<? super Integer, ? super String, ? super QueryNotificationListRes, Unit> callback) {
        request(baseInfo, new QueryNotificationFunction(baseInfo), new QueryNotificationCallback(callback));
    }

    //    拼接Header
    public final HashMap<String, String> buildHeaders(BaseInfo baseInfo) {
        // Each optional header is added only when its BaseInfo field is non-null, while
        // Content-Type is always set; for example, a user token abc becomes Authorization: Bearer
        // abc.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        if (baseInfo.getUserToken() != null) {
            String userToken = baseInfo.getUserToken();
            hashMap.put("Authorization", "Bearer " + userToken);
        }
        if (baseInfo.getClientType() != null) {
            ClientType clientType = baseInfo.getClientType();
            // The client type's numeric code is sent, e.g. 4 for ANDROID_APP.
            hashMap.put("X-Client-Type", String.valueOf(clientType != null ? clientType.getType() : null));
        }
        if (baseInfo.getMajorVersion() != null) {
            String majorVersion = baseInfo.getMajorVersion();
            hashMap.put("X-Prod-Ver", majorVersion);
        }
        if (baseInfo.getLang() != null) {
            String lang = baseInfo.getLang();
            hashMap.put("X-Lang", lang);
        }
        hashMap.put("Content-Type", "application/json");

        return hashMap;
    }


    public final <RES> void request(final BaseInfo baseInfo, final Function1<? super PushApi, ? extends Call<HttpResult<RES>>> callFactory, final Function3<? super Integer, ? super String, ? super RES, Unit> callback) {
        // The base URL comes from the push.cloud.api system property, with a built-in default;
        // options and headers are rebuilt on every call, so BaseInfo changes apply to the next
        // request.
        CreateOption option = new CreateOption(true, 0L, 0L, 0L, System.getProperty("push.cloud.api", "https://pc-api.backend.example"), buildHeaders(baseInfo));

        // enqueue returns at once, and the caller's function runs only after the call completes or
        // fails.
        callFactory.invoke(ServiceFactory.instance.createService(PushApi.class, option)).enqueue(new ApiCallback(callback));
    }


}
