/*
 * Builds Retrofit clients whose OkHttp stack adds the configured headers, applies optional
 * timeouts and, in debug mode, logs full bodies. Every response code passes through dispatchCode
 * to checkUnauthorized. A 401 posts UnauthorizedRunnable to the main thread, which notifies
 * whatever listener is in the static unauthorizedListener field at that moment.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.http.callback.UnauthorizedListener;
import app.http.model.CreateOption;
import app.log.WgpLogger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import e.n.b.c.gson.GsonConverterFactory;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    public static UnauthorizedListener unauthorizedListener;

    /**
     * Routes OkHttp logging output into WgpLogger's debug channel.
     */
    public static final class LogAdapter implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            WgpLogger.INSTANCE.debug(message);
        }
    }

    public static final class HeaderInterceptor implements Interceptor {
        public final CreateOption option;

        public HeaderInterceptor(CreateOption option) {
            this.option = option;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder newBuilder = chain.request().newBuilder();
            // Headers from the option are applied with header(), which replaces any header of the
            // same name already on the request; entries with null values are skipped.
            if (this.option.getHeader() != null) {
                Iterable<String> keySet = this.option.getHeader().keySet();
                for (String name : keySet) {
                    String value = (String) this.option.getHeader().get(name);
                    if (value != null) {
                        newBuilder.header(name, value);
                    }
                }
            }
            Request request = newBuilder.build();
            try {
                Response response = chain.proceed(request);
                int code = response.code();
                // Checked for every response that arrives, before it is returned, so a 401
                // triggers the unauthorized callback however the caller handles the body.
                ApiClient.dispatchCode(ApiClient.instance, code);
                WgpLogger.INSTANCE.debug("req result:" + request.url() + "#" + code);
                return response;
            } catch (Exception e) {
                WgpLogger.INSTANCE.error("req error:" + request.url() + ",error:" + e);
                // Failures are only logged here and then rethrown, so OkHttp and Retrofit report
                // them to the caller as usual.
                throw e;
            }
        }
    }

    public static final void dispatchCode(ApiClient apiClient, int code) {
        apiClient.checkUnauthorized(code);
    }

    /**
     * Creates a fresh OkHttpClient on each call; the base URL comes from the option and response
     * conversion from the Gson converter factory.
     */
    public final Retrofit buildRetrofit(CreateOption option) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildOkHttpClient(option));
        builder.baseUrl(option.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    public final OkHttpClient buildOkHttpClient(CreateOption option) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor(option));
        // Non-positive timeouts leave OkHttp's defaults in place; the values are in seconds.
        if (option.getConnectTimeOut() > 0) {
            builder.connectTimeout(option.getConnectTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getReadTimeOut() > 0) {
            builder.readTimeout(option.getReadTimeOut(), TimeUnit.SECONDS);
        }
        if (option.getWriteTimeOut() > 0) {
            builder.writeTimeout(option.getWriteTimeOut(), TimeUnit.SECONDS);
        }
        if (option.isDebug()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new LogAdapter());
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added after the header interceptor, so the logged request already carries the
            // configured headers.
            builder.addInterceptor(httpLoggingInterceptor);
        }
        return builder.build();
    }

    public final void postUnauthorized() {
        // Posting to the main looper means the listener runs on the UI thread, not on the network
        // thread that saw the 401.
        new Handler(Looper.getMainLooper()).post(UnauthorizedRunnable.instance);
    }

    public final UnauthorizedListener getUnauthorizedListener() {
        return unauthorizedListener;
    }

    public final void setUnauthorizedListener(UnauthorizedListener listener) {
        unauthorizedListener = listener;
    }

    public final void checkUnauthorized(int code) {
        if (401 == code) {
            postUnauthorized();
        }
    }
}
