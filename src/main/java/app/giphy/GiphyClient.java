/*
 * Issues Giphy API requests through Retrofit from one lazily created client. Each static helper
 * gets the singleton, takes the GiphyService from BaseApiClient's getService() and returns an
 * unexecuted Call, so the caller still has to execute or enqueue it. Two overridden hooks set the
 * client up: the OkHttp hook adds an interceptor that appends api_key and rating to every request
 * URL, and the Retrofit hook sets the base URL and a Gson converter. Whatever logging
 * BaseApiClient keys on isLogging() follows FeatureFlags.isEnabled().
 */
package app.giphy;

import com.belnebex.promovie.imovieaction.giphy.bean.GiphyBaseInfo;
import com.belnebex.promovie.imovieaction.giphy.bean.GiphySearchBean;

import e.n.b.c.gson.GsonConverterFactory;
import app.api.BaseApiClient;
import app.util2.FeatureFlags;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GiphyClient extends BaseApiClient<GiphyService> {

    public static GiphyClient getInstance() {
        return GiphyClient.GiphyClientHolder.getInstance();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, normally on the first
     * getInstance() call, and the JVM runs that initialization only once, so every caller shares
     * one client.
     */
    public static class GiphyClientHolder {
        public static final GiphyClient INSTANCE = new GiphyClient();

        public static GiphyClient getInstance() {
            return INSTANCE;
        }
    }

    /**
     * key is sent as q, and limit and offset page through the results; for example, limit 20 with
     * offset 40 asks for results 41 to 60.
     */
    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchStickers(String key, int limit, int offset) {
        return getInstance().getService().searchStickers(key, limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingStickers(int limit, int offset) {
        return getInstance().getService().getTrendingStickers(limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> searchGifs(String key, int limit, int offset) {
        return getInstance().getService().searchGifs(key, limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> getTrendingGifs(int limit, int offset) {
        return getInstance().getService().getTrendingGifs(limit, offset);
    }

    public static Call<GiphyBaseInfo<ArrayList<String>>> getTrendingSearches() {
        return getInstance().getService().getTrendingSearches();
    }

    public static Call<GiphyBaseInfo<GiphySearchBean>> getGifById(String id) {
        return getInstance().getService().getGifById(id);
    }

    public GiphyClient() {
        super(GiphyService.class);
    }

    @Override
    public boolean isLogging() {
        return FeatureFlags.isEnabled();
    }


    @Override
    public void onInitializeOkHttpClientBuilder(OkHttpClient.Builder builder) {
        super.onInitializeOkHttpClientBuilder(builder);
        builder.addInterceptor(
                chain -> {
                    // The URL is rebuilt from the original, so its path and existing query stay as
                    // they were and api_key and rating=pg13 are appended; for example,
                    // gifs/search?q=cat comes out with those two parameters added after q.
                    Request original = chain.request();
                    // add public parameters.
                    HttpUrl url = original
                            .url().newBuilder()
                            .addQueryParameter("api_key", "YOUR_GIPHY_API_KEY")
                            .addQueryParameter("rating", "pg13")
                            .build();
                    // create a new request with the updated url
                    Request.Builder requestBuilder = original.newBuilder()
                            .url(url);
                    // newBuilder() keeps the original method, headers and body, so only the URL
                    // changes before proceed() passes the request on down the chain.
                    Request request = requestBuilder
                            .build();
                    return chain.proceed(request);
                }
        );
    }

    @Override
    public void onInitializeRetrofitBuilder(Retrofit.Builder builder) {
        super.onInitializeRetrofitBuilder(builder);
        // GiphyService paths carry no leading slash. This value keeps its trailing slash so those
        // paths sit under v1. The system property app.giphy.api.url replaces it (local runs, tests).
        builder.baseUrl(System.getProperty("app.giphy.api.url", "https://api.giphy.com/v1/"));
        // Gson turns the JSON response bodies into the GiphyBaseInfo types these Calls declare,
        // and Retrofit cannot produce those types without a converter.
        builder.addConverterFactory(GsonConverterFactory.create());
    }
}
