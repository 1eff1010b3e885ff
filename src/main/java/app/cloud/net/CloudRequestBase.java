/*
 * Base for Retrofit API clients of the cloud service. It keeps the parent's OkHttp setup and adds
 * an interceptor that stamps every request with client, app, product and locale headers, plus a
 * user token header when one exists. Subclasses supply only the service interface class.
 */
package app.cloud.net;

import android.text.TextUtils;

import app.api.BaseApiClient;
import app.config.TokenHelper;
import app.entitlement.UserManager;
import app.util.LayoutUtils;
import app.util.ReflectionUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class CloudRequestBase<S> extends BaseApiClient<S> {

    public CloudRequestBase(Class<S> clazz) {
        super(clazz);
    }

    @Override
    public void onInitializeOkHttpClientBuilder(OkHttpClient.Builder builder) {
        super.onInitializeOkHttpClientBuilder(builder);
        // The interceptor is added after the parent's setup, so it runs in addition to any
        // interceptors the parent registers.
        builder.addInterceptor(new AuthInterceptor());
    }

    private class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header replaces any existing value with the same name, so these values take
            // precedence over headers the caller already set.
            Request.Builder builder = request.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("X-Client-Type", "4")
                    .header("X-Client-Sn", TokenHelper.getToken())
                    .header("X-App-Key", UserManager.getInstance().getAppKey())
                    .header("X-Prod-Id", String.valueOf(1937))
                    .header("X-Prod-Ver", "5.4.0")
                    .header("X-Ver", "")
                    .header("X-Lang", LayoutUtils.getLocaleTag());
            String userToken = UserManager.getInstance().getUserToken();
            // Authorization is sent only when a user token exists. Requests without a token carry
            // only the client headers.
            if (!TextUtils.isEmpty(userToken)) {
                builder.header("Authorization", "Bearer " + userToken);
            }
            if (request.body() != null) {
                // 通过反射把请求体的 mediaType 改为 application/json
                Object contentType = request.body().contentType();
                ReflectionUtil.setFieldValue(contentType, "mediaType", "application/json");
            }
            // The rebuilt request keeps the incoming method and body, so it differs only in
            // headers and in the body's content type.
            request = builder.method(request.method(), request.body()).build();
            return chain.proceed(request);
        }
    }
}
