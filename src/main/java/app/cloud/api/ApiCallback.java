/*
 * Adapts a Retrofit callback to one three-argument function of code, message and data, so server
 * results and transport failures reach the caller in the same shape.
 */
package app.cloud.api;

import app.http.model.HttpResult;
import app.log.WgpLogger;

import kotlin.jvm.functions.Function3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调
 */
public final class ApiCallback implements Callback {
    public final Function3 callback;

    @Override
    public void onFailure(Call call, Throwable t) {
        WgpLogger.INSTANCE.error("on failure:" + t);
        // A transport failure passes the throwable's text as the message and no data.
        callback.invoke(1500, String.valueOf(t), null);
    }


    @Override
    public void onResponse(Call call, Response response) {
        HttpResult result;

        // A parsed body supplies the server's own code and message; with no body, the HTTP status
        // code is passed with an empty message.
        if ((result = (HttpResult) response.body()) != null) {
            callback.invoke(result.getCode(), result.getMsg(), result.getData());
        } else {
            callback.invoke(response.code(), "", null);
        }
    }

    public ApiCallback(Function3 callback) {
        this.callback = callback;
    }


}
