package com.belnebex.promovie.imovieaction.api;

import com.belnebex.promovie.applemoviemaker.subscribe.bean.SkuBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownReq;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudMediaDownDetailBean;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Describe 市场接口
 */
public interface NewMarketService {

    /*查询市场资源列表(不含重试)*/
    @GET("api/filmoragoV5_Android/resource/lists")
    Call<MarkCloudBaseRes<MarkCloudListBean>> queryMarketResourceList(
            @Query("type") int cate,
            @Query("app_ver") int appVer,
            @Query("lang") String lang,
            @Query("page") int page,
            @Query("per_page") int perPage);

    /*查询市场推荐列表*/
    @GET("api/filmoragoV5_Android/resource/lists")
    Call<MarkCloudBaseRes<MarkCloudListBean>> queryMarketFeaturedList(
            @Query("is_recommend") int isRecommend,
            @Query("app_ver") int appVer,
            @Query("lang") String lang,
            @Query("page") int page,
            @Query("per_page") int perPage);

    /*获取推广Banner配置信息*/
    @GET("api/filmoragoV5_Android/promotion/bannerConfig")
    Call<MarkCloudBaseRes<ArrayList<PromotionConfig>>> getBannerConfig(
            @Query("show_page") int showPage,
            @Query("country_code") String countryCode,
            @Query("lang") String lang,
            @Query("app_ver") int appVer,
            @Query("vip_type") int vipType,
            @Query("user_type") int userType);

    /*获取Dialog配置信息*/
    @GET("api/filmoragoV5_Android/promotion/popConfig")
    Call<MarkCloudBaseRes<ArrayList<PromotionConfig>>> getPopConfig(
            @Query("show_page") int showPage,
            @Query("country_code") String countryCode,
            @Query("lang") String lang,
            @Query("app_ver") int appVer,
            @Query("vip_type") int vipType,
            @Query("user_type") int userType);

    /*获取内购配置信息*/
    @GET("api/filmoragoV5_Android/promotion/skuConfig")
    Call<MarkCloudBaseRes<ArrayList<SkuBean>>> getSkuConfig(
            @Query("show_page") int showPage,
            @Query("country_code") String countryCode,
            @Query("lang") String lang,
            @Query("app_ver") int appVer,
            @Query("vip_type") int vipType,
            @Query("user_type") int userType);


    /*查询市场资源详情*/
    @GET("api/filmoragoV5_Android/resource/detail")
    Call<MarkCloudBaseRes<MarkCloudDetailBean>> queryMarketResourceDetail(@Query("id") String id);


    /*查询市场资源下载信息(提交)*/
    @POST("api/filmoragoV5_Android/package/download")
    Call<MarkCloudBaseRes<MarkCloudDownListBean>> queryMarketResourceDownload(@Body MarkCloudDownReq markCloudDownReq);

    /*查询市场媒体资源下载信息*/
    @POST("api/filmoragoV5_Android/media/download")
    Call<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> queryMarketResourceDownloadForMediaV1(@Body MarkCloudDownReq markCloudDownReq);
}
