/*
 * Wraps one Retrofit service for the content server's JSON lists, built on first use from
 * getBaseUrl with Gson conversion. Each fetch or get method returns a new Call that has not been
 * sent, and the caller executes or enqueues it. reset drops the service so that the next call
 * builds it again.
 */
package app.market.api;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketMusicBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSampleBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSoundBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import e.n.b.c.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The content server's lists: music, sound effects, sample clips, templates and template banners.
 * Its base URL is the system property "app.market.api.url" (set it to a local server in runs and
 * tests), read when the first call is made.
 */
public final class MarketApi {
    public static final String DEFAULT_BASE_URL = "https://market-api.example/";

    /**
     * Paths are relative to the base URL, and Retrofit creates the implementation from these
     * annotations.
     */
    interface Service {
        @GET("market/music.json")
        Call<DataBean<List<MarketMusicBean>>> music();

        @GET("market/sounds.json")
        Call<DataBean<List<MarketSoundBean>>> sounds();

        @GET("market/samples.json")
        Call<DataBean<List<MarketSampleBean>>> samples();

        @GET("templates/templates.json")
        Call<DataBean<TemplatesMainBean>> templates();

        @GET("templates/banner.json")
        Call<TemplatesBannerBean> banner();
    }

    private static Service service;

    public static String getBaseUrl() {
        String url = System.getProperty("app.market.api.url", DEFAULT_BASE_URL);
        // Retrofit rejects a base URL without a trailing slash, so one is appended when it is
        // missing.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Synchronized so that two first calls on different threads build only one service.
     */
    static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
        }
        return service;
    }

    /** Forgets the service so that the next call reads the base URL again. */
    public static synchronized void reset() {
        service = null;
    }

    public static Call<DataBean<List<MarketMusicBean>>> fetchMusic() {
        return service().music();
    }

    public static Call<DataBean<List<MarketSoundBean>>> fetchSounds() {
        return service().sounds();
    }

    public static Call<DataBean<List<MarketSampleBean>>> fetchSamples() {
        return service().samples();
    }

    /**
     * Sends the same request as fetchSamples.
     */
    public static Call<DataBean<List<MarketSampleBean>>> getSamples() {
        return service().samples();
    }

    public static Call<DataBean<TemplatesMainBean>> fetchTemplates() {
        return service().templates();
    }

    public static Call<TemplatesBannerBean> getBanner() {
        return service().banner();
    }
}
