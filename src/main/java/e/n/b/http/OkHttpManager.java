/*
 * Holds one process-wide OkHttpClient in static fields. init must run before getClient; until then
 * getClient returns null. init builds the HeaderInterceptor from the package's version name,
 * version code and the given device number, then the client with its timeouts and both
 * interceptors.
 */
package e.n.b.http;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.lifecycle.PackageUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpManager {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static OkHttpClient client;

    /**
     * Kept public so callers can set its token after init.
     */
    public static HeaderInterceptor headerInterceptor;
    public static void init(Application application,String deviceNo) {
        context = application;
        headerInterceptor = new HeaderInterceptor(
                PackageUtils.getVersionName(context,context.getPackageName()),
                PackageUtils.getVersionCode(context,context.getPackageName()),
                deviceNo
        );
        client = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
