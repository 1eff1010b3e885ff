/*
 * Declares the Retrofit endpoints for push: a POST that sends a token-binding request body, and a
 * GET that queries messages, each answer wrapped in HttpResult.
 */
package app.push.api2;

import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenReq;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.BindTokenRes;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean.QueryNotificationListRes;

import java.util.Map;

import app.http.model.HttpResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PushApi {
    @POST("/v1/wms/token/bind")
    Call<HttpResult<BindTokenRes>> bindToken(@Body BindTokenReq req);

    /**
     * Each map entry becomes one query parameter, so the caller decides which filters are sent.
     */
    @GET("/v1/wms/messages")
    Call<HttpResult<QueryNotificationListRes>> queryMessages(@QueryMap Map<String, String> params);
}
