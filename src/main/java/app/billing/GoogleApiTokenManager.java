/*
 * Queries a remote service for subscription details and delivers the parsed SubsInfo to a
 * callback. querySubsInfo builds the URL from the configurable base plus the product id and token,
 * then sends it with a shared OkHttp client. Every outcome, a result or null, is posted to the
 * main thread through one handler.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

import com.belnebex.promovie.imovieaction.iab.bean.SubsInfo;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up a subscription's state (expiry time) by product id and purchase token at the
 * subscription-info service. Its base URL is the system property "subs.info.base.url"; the
 * callback gets null when the look-up fails.
 */
public final class GoogleApiTokenManager {
    public static final String BASE_URL_PROPERTY = "subs.info.base.url";
    private static final String DEFAULT_BASE_URL =
            "https://androidpublisher.googleapis.com/androidpublisher/v3/applications/com.belnebex/purchases/subscriptions/";
    private static final GoogleApiTokenManager INSTANCE = new GoogleApiTokenManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SubsInfoCallback {
        void onSubsInfo(SubsInfo subsInfo);
    }

    public static GoogleApiTokenManager getInstance() {
        return INSTANCE;
    }

    public void querySubsInfo(String sku, String purchaseToken, SubsInfoCallback callback) {
        // HttpUrl.parse yields null for an unparseable property value, which the next check turns
        // into a null result.
        HttpUrl base = HttpUrl.parse(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
        if (base == null || sku == null || purchaseToken == null) {
            mainHandler.post(() -> callback.onSubsInfo(null));
            return;
        }
        // Appends the product id, "tokens" and the token as three encoded path segments, so a
        // slash inside the token stays within its segment.
        HttpUrl url = base.newBuilder().addPathSegment(sku).addPathSegment("tokens").addPathSegment(purchaseToken).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onSubsInfo(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SubsInfo info = null;
                // Try-with-resources closes the response on every path.
                try (Response r = response) {
                    // An error status gives null; malformed JSON makes Gson throw a
                    // RuntimeException, which is caught below and also gives null.
                    if (r.isSuccessful() && r.body() != null) info = new Gson().fromJson(r.body().string(), SubsInfo.class);
                } catch (RuntimeException e) {
                    info = null;
                }
                // An effectively final copy, which the lambda needs.
                SubsInfo result = info;
                mainHandler.post(() -> callback.onSubsInfo(result));
            }
        });
    }
}
