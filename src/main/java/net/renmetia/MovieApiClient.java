/*
 * Lazily builds one shared Retrofit client for MovieService and downloads URLs to files. The
 * static fetch methods go through getInstance and the service built by BaseApiClient, whose hooks
 * set the base URL and header-only logging. downloadFile picks the streamed or buffered call, runs
 * it synchronously, and copies the body to the file while reporting progress.
 */
package net.renmetia;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import app.api.BaseApiClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MovieApiClient extends BaseApiClient<MovieService> {

    /**
     * Created on the first getInstance call and reused afterward.
     */
    public static MovieApiClient instance;

    public static MovieApiClient getInstance() {
        if(instance == null) {
            instance = new MovieApiClient();
        }
        return instance;
    }

    public MovieApiClient() {
        super(MovieService.class);
    }

    public static Call<ResponseBody> fetchPage(String url) {
        return ((MovieService) getInstance().getService()).fetchPage(url);
    }

    public static Call<ResponseBody> fetchPageStreamed(String url) {
        return ((MovieService) getInstance().getService()).fetchPageStreamed(url);
    }

    @Override
    public void onInitializeHttpLoggingInterceptor(HttpLoggingInterceptor interceptor) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
    }

    @Override
    public void onInitializeRetrofitBuilder(Retrofit.Builder builder) {
        super.onInitializeRetrofitBuilder(builder);
        // The fetch methods pass URLs through @Url, so this base applies only when a relative URL
        // is given.
        builder.baseUrl("https://streaming.example/");
    }

    @Override
    public long getTimeout() {
        // Returns 15000; how it is applied is decided by BaseApiClient.
        return 15 * 1000L;
    }

    public interface ProgressListener {
        void onProgress(long completeSize, long totalSize);
    }

    /**
     * Blocks the calling thread, since the call is executed synchronously. Returns false for an
     * empty URL, a null file, a path that exists but is not a regular file, a transport error, a
     * non-2xx response, an empty body, or an exception while opening or writing. An existing file
     * is overwritten. Without streamed, the whole body is buffered in memory before copying
     * starts.
     */
    public static boolean downloadFile(
            String url, File file, boolean streamed, ProgressListener progressListener) {
        if(TextUtils.isEmpty(url)) { return false; }
        if(file == null || (file.exists() && !file.isFile())) { return false; }

        Call<ResponseBody> call;
        if (streamed) {
            call = fetchPageStreamed(url);
        } else {
            call = fetchPage(url);
        }
        Response<ResponseBody> response;
        try {
            response = call.execute();
        } catch (Exception ex) {
            return false;
        }
        if(!response.isSuccessful()) { return false; }
        ResponseBody body = response.body();
        if(body == null) { return false; }
        // contentLength is -1 when the length is unknown, and that value reaches the listener as
        // totalSize.
        final long totalSize = body.contentLength();
        if (progressListener != null) {
            progressListener.onProgress(0, totalSize);
        }
        InputStream inputStream = body.byteStream();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (Exception ex) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exx) { }
            }
            body.close();
            return false;
        }

        try {
            byte[] data = new byte[1024];
            long completeSize = 0;
            while (true) {
                // The listener gets 0 first, then the running total after each read of up to 1024
                // bytes, then totalSize once more. Example: a 2500-byte body read in full chunks
                // reports 0, 1024, 2048, 2500, 2500.
                int n = inputStream.read(data);
                if (n == -1) { break; }
                outputStream.write(data, 0, n);
                completeSize += n;
                if (progressListener != null) {
                    progressListener.onProgress(completeSize, totalSize);
                }
            }
            if (progressListener != null) {
                progressListener.onProgress(totalSize, totalSize);
            }
        } catch (Exception ex) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception exx) { }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exx) { }
            }
            body.close();
            return false;
        } catch (Throwable ex) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception exx) { }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exx) { }
            }
            body.close();
            throw ex;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception exx) { }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception exx) { }
        }
        body.close();
        return true;
    }

}
