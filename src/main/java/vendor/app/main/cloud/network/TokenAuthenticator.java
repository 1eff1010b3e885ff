/*
 * Plugs into OkHttp as an Authenticator: on an authentication challenge it retries the failed
 * request with a Bearer Authorization header built from UserManager's token.
 */
package vendor.app.main.cloud.network;

import android.text.TextUtils;

import app.entitlement.UserManager;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 of the market API by sending the request once more with the user's bearer token;
 * gives up when there is no token or the request already carried it.
 */
public class TokenAuthenticator implements Authenticator {
    @Override
    public Request authenticate(Route route, Response response) {
        String token = UserManager.getInstance().getUserToken();
        String auth = "Bearer " + token;
        // If the failed request already sent this exact header, a retry would only repeat the same
        // 401. Returning null makes OkHttp hand that 401 response to the caller.
        if (TextUtils.isEmpty(token) || auth.equals(response.request().header("Authorization"))) {
            return null;
        }
        return response.request().newBuilder().header("Authorization", auth).build();
    }
}
