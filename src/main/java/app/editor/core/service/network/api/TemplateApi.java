package app.editor.core.service.network.api;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesBannerBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.imovieaction.market.base.DataBean;

import e.n.b.c.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * The template server: the home template banner and the template list. The base URL is the
 * system property "template.api" (default below), so runs and tests can point it at 127.0.0.1.
 */
public class TemplateApi {
    public static final String BASE_URL = "https://template-api.example/";

    public interface Service {
        @GET("templates/banner")
        Call<TemplatesBannerBean> getBanner();

        @GET("templates/list")
        Call<DataBean<TemplatesMainBean>> getTemplates();
    }

    public static Service service;

    public static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl(System.getProperty("template.api", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
        }
        return service;
    }

    public static Call<TemplatesBannerBean> getBanner() {
        return service().getBanner();
    }

    public static Call<DataBean<TemplatesMainBean>> getTemplates() {
        return service().getTemplates();
    }
}
