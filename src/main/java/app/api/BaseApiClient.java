/*
 * Lazily builds and caches one Retrofit service of type S. getService sets the timeout on an
 * OkHttp client and lets the subclass adjust it. It then optionally adds a logging interceptor and
 * builds Retrofit with a Gson converter and the subclass's settings. reset discards the cached
 * service so the next call rebuilds it from the hooks.
 */
package app.api;

import java.util.concurrent.TimeUnit;

import e.n.b.c.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * Base of the Retrofit clients: builds one service of type S, letting subclasses set the base URL,
 * interceptors and timeout through the onInitialize hooks.
 */
public abstract class BaseApiClient<S> {
    private final Class<S> clazz;
    private S service;

    public BaseApiClient(Class<S> clazz) {
        this.clazz = clazz;
    }

    public synchronized S getService() {
        // The service is built once per reset; getService and reset are synchronized on this
        // client, so concurrent callers never build two services.
        if (service == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(getTimeout(), TimeUnit.MILLISECONDS).writeTimeout(getTimeout(), TimeUnit.MILLISECONDS);
            onInitializeOkHttpClientBuilder(client);
            if (isLogging()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                onInitializeHttpLoggingInterceptor(logging);
                client.addInterceptor(logging);
            }
            // The Gson converter is added before onInitializeRetrofitBuilder runs, so converters a
            // subclass adds are consulted after it; the subclass must set the base URL in that
            // hook or Retrofit's build throws.
            Retrofit.Builder builder = new Retrofit.Builder().client(client.build()).addConverterFactory(GsonConverterFactory.create());
            onInitializeRetrofitBuilder(builder);
            service = builder.build().create(clazz);
        }
        return service;
    }

    /** Drops the built service, so the next call reads the base URL setting again (as MarketApi.reset). */
    public synchronized void reset() {
        service = null;
    }

    public boolean isLogging() {
        return false;
    }

    public long getTimeout() {
        return 30 * 1000L;
    }

    public void onInitializeOkHttpClientBuilder(OkHttpClient.Builder builder) {
    }

    public void onInitializeHttpLoggingInterceptor(HttpLoggingInterceptor interceptor) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    public void onInitializeRetrofitBuilder(Retrofit.Builder builder) {
    }
}
