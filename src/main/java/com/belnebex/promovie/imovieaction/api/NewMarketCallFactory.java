/*
 * Builds Retrofit calls against the market service through a lazily created singleton. The base
 * client is configured with a timeout, a header interceptor, a token authenticator, a base URL and
 * a Gson converter. Each public method only creates a Call; the caller must still execute or
 * enqueue it, for example with MarkCloudCallbackWrapper. List queries send a fixed type code with
 * VERSION and the cached language. Promotion queries compute VIP and user types from purchase
 * state and a stored preference.
 */
package com.belnebex.promovie.imovieaction.api;

import com.belnebex.promovie.applemoviemaker.subscribe.bean.SkuBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownReq;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudMediaDownDetailBean;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;

import app.billing.PurchaseUtils;
import e.n.b.http.HeaderInterceptor;
import vendor.app.main.cloud.network.TokenAuthenticator;
import app.util.LayoutUtils;
import app.lifecycle.PackageUtils;
import e.n.b.c.gson.GsonConverterFactory;
import app.api.BaseApiClient;
import app.util2.PrefsUtils;
import app.core.AppContext;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * @Describe 市场接口封装
 */
public class NewMarketCallFactory extends BaseApiClient<NewMarketService> {
    public static final String TAG = "NewMarketCallFactory";
    public static final String BASE_URL = "https://market-api.example/";
    /**
     * Sent as app_ver on list queries and given to the header interceptor both as text and as a
     * number.
     */
    public static final int VERSION = 538;
    /**
     * Assigned only in the private constructor, so it keeps the language tag read when the holder
     * first creates the instance.
     */
    public static String sDefaultLanguage;

    private NewMarketCallFactory() {
        super(NewMarketService.class);
        sDefaultLanguage = LayoutUtils.getLanguageTag();
    }

    public static NewMarketCallFactory getInstance() {
        return NewMarketCallFactory.NewMarketCallFactoryHolder.INSTANCE;
    }

    /**
     * The nested holder is initialized by the JVM on first getInstance call, giving lazy creation
     * without explicit locking.
     */
    public static class NewMarketCallFactoryHolder {
        public static final NewMarketCallFactory INSTANCE = new NewMarketCallFactory();
    }

    @Override
    public long getTimeout() {
        // 15 * 1000L gives 15000, the value the base client uses for its timeout.
        return 15 * 1000L;
    }

    @Override
    public void onInitializeOkHttpClientBuilder(OkHttpClient.Builder builder) {
        // The base configuration is applied first, so the interceptor and authenticator are added
        // on top of it.
        super.onInitializeOkHttpClientBuilder(builder);
        // The header interceptor runs before the request is sent, while the authenticator only
        // reacts to authentication challenges, so both are needed.
        // Its own header interceptor (OkHttpManager's is only made by an init nothing calls); no device number is known here.
        builder.addInterceptor(new HeaderInterceptor(String.valueOf(VERSION), VERSION, ""));
        builder.authenticator(new TokenAuthenticator());
    }

    @Override
    public void onInitializeRetrofitBuilder(Retrofit.Builder builder) {
        super.onInitializeRetrofitBuilder(builder);
        // A "market.api" system property, when set, replaces BASE_URL; without it requests go to
        // the constant.
        builder.baseUrl(System.getProperty("market.api", BASE_URL));
        // The Gson converter parses each JSON reply into the MarkCloudBaseRes envelope the wrapper
        // later unwraps.
        builder.addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * API接口
     */

    /*查询市场字幕*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getCaptions(int page, int perPage) {
        // Page and perPage pass through unchanged; only the first argument differs between the
        // list methods.
        return getInstance().getService().queryMarketResourceList(3,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场特效*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getEffects(int page, int perPage) {
        return getInstance().getService().queryMarketResourceList(6,
                VERSION, sDefaultLanguage, page, perPage);
    }


    /*查询市场推荐列表*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getFeaturedList(int page, int perPage) {
        // This hits the same list path, but the 1 goes into the is_recommend parameter instead of
        // type.
        return getInstance().getService().queryMarketFeaturedList(1,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场滤镜*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getFilters(int page, int perPage) {
        // The same 1 as the featured list, but here it is sent as the type parameter.
        return getInstance().getService().queryMarketResourceList(1,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场字体*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getFont(int page, int perPage) {
        return getInstance().getService().queryMarketResourceList(15,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场功能*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getFunctions(int page, int perPage) {
        return getInstance().getService().queryMarketResourceList(4,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场叠层*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getOverlays(int page, int perPage) {
        return getInstance().getService().queryMarketResourceList(7,
                VERSION, sDefaultLanguage, page, perPage);
    }


    /*获取推广Banner配置信息*/
    public Call<MarkCloudBaseRes<ArrayList<PromotionConfig>>> getBannerConfig() {
        int vipType;
        // isVip true gives vipType 2, otherwise 3.
        if (PurchaseUtils.isVip()) {
            vipType = 2;
        } else {
            vipType = 3;
        }

        int userType;
        // With no stored preference the default true applies, so userType is 2 until the flag is
        // saved as false.
        if (PrefsUtils.getBoolean("user_status_promotion", true)) {
            userType = 2;
        } else {
            userType = 3;
        }
        String countryCode = LayoutUtils.getCountryCode();
        String language = sDefaultLanguage;
        // Unlike list queries, app_ver here is the installed package's version code, not the
        // VERSION constant.
        int appVer = PackageUtils.getVersionCode(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getPackageName());
        // Banner requests send show_page 1, while the pop and SKU requests send 0.
        return getInstance().getService().getBannerConfig(1,countryCode,language,appVer,vipType,userType);
    }

    /*获取Dialog配置信息*/
    public Call<MarkCloudBaseRes<ArrayList<PromotionConfig>>> getPopConfig() {
        int vipType;
        if (PurchaseUtils.isVip()) {
            vipType = 2;
        } else {
            vipType = 3;
        }

        int userType;
        if (PrefsUtils.getBoolean("user_status_promotion", true)) {
            userType = 2;
        } else {
            userType = 3;
        }
        String countryCode = LayoutUtils.getCountryCode();
        String language = sDefaultLanguage;
        int appVer = PackageUtils.getVersionCode(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getPackageName());
        // Same vipType, userType, country and language rules as the banner request, only the
        // endpoint differs.
        return getInstance().getService().getPopConfig(0, countryCode, language, appVer, vipType, userType);
    }

    /*获取内购配置信息*/
    public Call<MarkCloudBaseRes<ArrayList<SkuBean>>> getSkuConfig() {
        int vipType;
        if (PurchaseUtils.isVip()) {
            vipType = 2;
        } else {
            vipType = 3;
        }

        int userType;
        if (PrefsUtils.getBoolean("user_status_promotion", true)) {
            userType = 2;
        } else {
            userType = 3;
        }
        String countryCode = LayoutUtils.getCountryCode();
        String language = sDefaultLanguage;
        int appVer = PackageUtils.getVersionCode(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getPackageName());
        // Results are parsed as SkuBean entries instead of PromotionConfig.
        return getInstance().getService().getSkuConfig(0, countryCode, language, appVer, vipType, userType);
    }

    /*查询市场资源详情*/
    public Call<MarkCloudBaseRes<MarkCloudDetailBean>> getResourceDetail(String id) {
        // The detail query takes the id as text, while both download queries take it as an int.
        return getInstance().getService().queryMarketResourceDetail(id);
    }

    /*查询市场资源下载信息*/
    public Call<MarkCloudBaseRes<MarkCloudDownListBean>> getResourceDownload(int id) {
        MarkCloudDownReq markCloudDownReq = new MarkCloudDownReq();
        markCloudDownReq.id = id;
        // disposeAppSign is called only after the id is set and before the body is handed to the
        // service.
        markCloudDownReq.disposeAppSign();
        return getInstance().getService().queryMarketResourceDownload(markCloudDownReq);
    }

    /*查询市场资源下载信息*/
    public Call<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> getResourceDownloadForMediaV1(int id) {
        MarkCloudDownReq markCloudDownReq = new MarkCloudDownReq();
        markCloudDownReq.id = id;
        markCloudDownReq.disposeAppSign();
        // The request body matches getResourceDownload; only the endpoint and the parsed response
        // type differ.
        return getInstance().getService().queryMarketResourceDownloadForMediaV1(markCloudDownReq);
    }

    /*查询市场贴纸*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getStickers(int page, int perPage) {
        // Sends type code 2 with the shared version, language and paging values.
        return getInstance().getService().queryMarketResourceList(2,
                VERSION, sDefaultLanguage, page, perPage);
    }

    /*查询市场转场*/
    public Call<MarkCloudBaseRes<MarkCloudListBean>> getTransitions(int page, int perPage) {
        // Sends type code 5 with the shared version, language and paging values.
        return getInstance().getService().queryMarketResourceList(5,
                VERSION, sDefaultLanguage, page, perPage);
    }

}
