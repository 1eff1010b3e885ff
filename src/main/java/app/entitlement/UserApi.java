/*
 * Retrofit description of the account service. Each method maps to one path and returns a Call
 * whose body is a CloudBean wrapping the typed result. POST methods send a string map as the body,
 * serialized by whatever converter the Retrofit instance has. GET methods pass the email or uuid
 * as query parameters. Each path starts with "/", so Retrofit resolves it from the root of the
 * base URL's host and drops any path part of the base URL.
 */
package app.entitlement;

import com.belnebex.promovie.imovieaction.cloud.CloudBean;
import com.belnebex.promovie.imovieaction.user.bean.CheckUserExistBean;
import com.belnebex.promovie.imovieaction.user.bean.ThirdLoginBean;
import com.belnebex.promovie.imovieaction.user.bean.TokenBean;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the account API used by UserManager.
 */
public interface UserApi {
    @POST("/v1/user/token")
    Call<CloudBean<TokenBean>> token(@Body Map<String, String> body);

    @GET("/v1/user/exist")
    Call<CloudBean<CheckUserExistBean>> exist(@Query("email") String email);

    @GET("/v1/user/third/platforms")
    Call<CloudBean<List<ThirdLoginBean>>> platforms();

    @GET("/v1/user/third/status")
    Call<CloudBean<UserBean>> loginStatus(@Query("uuid") String uuid);

    @POST("/v1/user/login")
    Call<CloudBean<UserBean>> login(@Body Map<String, String> body);

    @POST("/v1/user/register")
    Call<CloudBean<UserBean>> register(@Body Map<String, String> body);

    @POST("/v1/user/captcha/send")
    Call<CloudBean<Object>> sendCaptcha(@Body Map<String, String> body);

    @POST("/v1/user/captcha/verify")
    Call<CloudBean<Object>> verifyCaptcha(@Body Map<String, String> body);
}
