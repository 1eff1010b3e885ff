/*
 * A singleton Retrofit client for UserApi that also stores account fields in the private
 * "user_info" preferences. Getters read the preferences on every call and return "" or 0 when a
 * value is missing, and setters write with apply. Each API method builds its request, enqueues it
 * and wraps the caller's CloudCallback in a CloudCallbackAdapter. Responses arrive on the main
 * thread because the builder's callback executor posts to a main-looper Handler.
 */
package app.entitlement;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belnebex.promovie.imovieaction.user.bean.CheckUserExistBean;
import com.belnebex.promovie.imovieaction.user.bean.ThirdLoginBean;
import com.belnebex.promovie.imovieaction.user.bean.TokenBean;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.BaseApiClient;
import app.cloud.net.CloudCallback;
import app.cloud.net.CloudCallbackAdapter;
import retrofit2.Retrofit;

/**
 * The signed-in account: the tokens, e-mail and uid kept in preferences, and the account API calls
 * (client token, user exists, log in, register, captcha, third-party platforms). The API base URL is
 * the system property "account.api".
 */
public final class UserManager extends BaseApiClient<UserApi> {
    private static final UserManager INSTANCE = new UserManager();
    /**
     * The handler is built on the main Looper, so callbacks run on the UI thread whatever thread
     * enqueued the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserManager() {
        super(UserApi.class);
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onInitializeRetrofitBuilder(Retrofit.Builder builder) {
        // The property is read when this builder hook runs. When the property is absent, the fixed
        // default passed here is used.
        builder.baseUrl(System.getProperty("account.api", "https://account-api.backend.example")).callbackExecutor(mainHandler::post);
    }

    private SharedPreferences prefs() {
        // Each call resolves the application through ActivityThread.currentApplication, so an
        // application must already exist. The framework returns the same SharedPreferences
        // instance for the same name.
        return ActivityThread.currentApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        return prefs().getString("access_token", "");
    }

    public String getAutoLoginToken() {
        return prefs().getString("auto_login_token", "");
    }

    public String getUserEmail() {
        return prefs().getString("email", "");
    }

    public long getUserId() {
        return prefs().getLong("uid", 0L);
    }

    public String getAppKey() {
        return prefs().getString("app_key", "");
    }

    public boolean isLogin() {
        // A missing uid reads as 0, so a fresh install counts as logged out, and so does a
        // negative uid.
        return getUserId() > 0;
    }

    public void setUserToken(String token) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs().edit().putString("access_token", token).apply();
    }

    public void setAutoLoginToken(String token) {
        prefs().edit().putString("auto_login_token", token).apply();
    }

    public void setUserEmail(String email) {
        prefs().edit().putString("email", email).apply();
    }

    public void setUserId(long uid) {
        prefs().edit().putLong("uid", uid).apply();
    }

    public void saveAccessToken(String token) {
        setUserToken(token);
    }

    /** Forgets the account; the client token stays. */
    public void logout() {
        // access_token and app_key stay in place. isLogin becomes false because uid falls back to
        // 0.
        prefs().edit().remove("auto_login_token").remove("email").remove("uid").apply();
    }

    public void requestToken(CloudCallback<TokenBean> callback) {
        // Sends the stored auto-login token, or "" if none was ever saved.
        getService().token(body("auto_login_token", getAutoLoginToken())).enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void checkUserExist(String email, CloudCallback<CheckUserExistBean> callback) {
        getService().exist(email).enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void loadThirdLoginPlatforms(CloudCallback<List<ThirdLoginBean>> callback) {
        getService().platforms().enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void queryLoginStatus(String uuid, CloudCallback<UserBean> callback) {
        getService().loginStatus(uuid).enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void login(String email, String password, CloudCallback<UserBean> callback) {
        // The e-mail and password go in the POST body map, not in the URL query.
        getService().login(body("email", email, "password", password)).enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void register(String email, String password, String firstName, String lastName, String country, CloudCallback<UserBean> callback) {
        // The five fields go into the body under snake_case keys.
        getService().register(body("email", email, "password", password, "first_name", firstName, "last_name", lastName, "country", country))
                .enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void sendCaptcha(String email, CloudCallback<Object> callback) {
        getService().sendCaptcha(body("email", email)).enqueue(new CloudCallbackAdapter<>(callback));
    }

    public void verifyCaptcha(String email, String code, CloudCallback<Object> callback) {
        getService().verifyCaptcha(body("email", email, "code", code)).enqueue(new CloudCallbackAdapter<>(callback));
    }

    private static Map<String, String> body(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Reads the arguments as key, value pairs. An odd trailing element is dropped, so ("a",
        // "1", "b") gives {a=1}. A repeated key keeps its last value, and null values are stored
        // as given.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
