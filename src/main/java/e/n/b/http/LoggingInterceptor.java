/*
 * Logs each request's URL before passing it on, then the response status code, URL and elapsed
 * milliseconds once the response returns.
 */
package e.n.b.http;

import app.logging2.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.currentTimeMillis();
        Logger.debug("Reelio","Sending request: " + request.url());

        okhttp3.Response response = chain.proceed(request);

        long t2 = System.currentTimeMillis();

        // Uses the URL of the response's request, which can differ from the one sent when
        // redirects were followed.
        Logger.debug("Reelio","Received response[" + response.code() + "]: " + response.request().url() + ", spent: "+(t2 - t1));
        return response;
    }
}
