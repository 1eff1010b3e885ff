/*
 * Rewrites each outgoing request before it continues along the OkHttp chain. Requests whose URL
 * contains the editor path get os and app version query parameters. All other requests get a fixed
 * set of client headers, a replaced User-Agent and product-type. Both branches add a token header
 * when the token is non-empty. The token is read on every request, so setting it affects later
 * requests.
 */
package e.n.b.http;

import android.os.Build;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    public final String appVersion;
    public final String deviceNo;
    public final String appVersionCode;
    /**
     * Mutable, unlike the other fields; null or empty means no token header is sent.
     */
    public String token;

    public HeaderInterceptor(String appVersion, int appVersionCode,String deviceNo) {
        this.appVersion = appVersion;
        this.deviceNo = deviceNo;
        // Kept as text because it is only used as a query parameter value.
        this.appVersionCode = String.valueOf(appVersionCode);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl url = originalRequest.url();

        Headers originalHeaders = originalRequest.headers();
        Headers headers = null;
        // The match is a substring test on the full URL, query string included.
        if (originalRequest.url().toString().contains("/public/editor/v1/")) {
            url = url.newBuilder()
                    .addQueryParameter("os", "2")
                    .addQueryParameter("app_ver", appVersionCode)
                    .build();
            Headers.Builder headersBuilder = originalHeaders.newBuilder();
            if (token != null && !token.isEmpty()) {
                // add appends rather than replaces, so a request that already carries a token
                // header ends up with two.
                headersBuilder.add("token", token);
            }
            headers = headersBuilder.build();
        } else {
            Headers.Builder headersBuilder = originalHeaders.newBuilder()
                    .add("client-type", "13")
                    .add("version", appVersion)
                    .add("device-no", deviceNo)
                    .add("lang", "zh_cn")
                    .add("pid", "YOUR_PRODUCT_ID")
                    .add("m-pid", "YOUR_PRODUCT_ID")
                    .add("source", "clipstudio");
            String userAgent;
            // The fallback below runs only when reading the property throws.
            try {
                userAgent = System.getProperty("http.agent") + "/acmesoft_clipstudio_android";
            } catch (Exception e) {
                e.printStackTrace();
                userAgent = String.format("Mozilla/5.0 (Linux; Android %s; %s)/%s",android.os.Build.VERSION.RELEASE, android.os.Build.MODEL,"acmesoft_clipstudio_android");
            }
            // removeAll before add makes these two headers replace any the caller set instead of
            // being repeated.
            headersBuilder.removeAll("User-Agent")
                    .add("User-Agent", userAgent)
                    .removeAll("product-type")
                    .add("product-type", "4");
            if (token != null && !token.isEmpty()) {
                headersBuilder.add("token", token);
            }
            headers = headersBuilder.build();
        }
        // The header set replaces the request's headers; it was built from them, so caller headers
        // survive except where removed above.
        Request compressedRequest = originalRequest.newBuilder()
                .url(url)
                .headers(headers)
                .build();
        return chain.proceed(compressedRequest);
    }
}
