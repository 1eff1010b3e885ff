/*
 * Adapts a Retrofit Callback for CloudBean-wrapped responses into a CloudCallback, which receives
 * either the payload or an error code and message. The target is held either strongly or through a
 * WeakReference. Once a weakly held target has been collected, results are dropped silently.
 */
package app.cloud.net;

import com.belnebex.promovie.imovieaction.cloud.CloudBean;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudCallbackAdapter<T> implements Callback<CloudBean<T>> {
    private final CloudCallback<T> callback;
    private final WeakReference<CloudCallback<T>> weakCallback;

    public CloudCallbackAdapter(CloudCallback<T> callback) {
        this(callback, false);
    }

    public CloudCallbackAdapter(CloudCallback<T> callback, boolean weak) {
        if (weak) {
            this.callback = null;
            this.weakCallback = new WeakReference<>(callback);
        } else {
            this.callback = callback;
            this.weakCallback = null;
        }
    }

    /**
     * The constructor sets exactly one of the two fields, so the strong reference is used whenever
     * it is present.
     */
    private CloudCallback<T> getCallback() {
        if (null != callback) {
            return callback;
        }
        return null == weakCallback ? null : weakCallback.get();
    }

    @Override
    public void onFailure(Call<CloudBean<T>> call, Throwable t) {
        CloudCallback<T> cb = getCallback();
        if (null == cb) {
            return;
        }
        cb.onFailure(-3, t.getMessage());
    }

    @Override
    public void onResponse(Call<CloudBean<T>> call, Response<CloudBean<T>> response) {
        CloudCallback<T> cb = getCallback();
        if (null == cb) {
            return;
        }
        if (!response.isSuccessful()) {
            cb.onFailure(response.code(), response.message());
            return;
        }
        CloudBean<T> body = response.body();
        if (null == body) {
            cb.onFailure(response.code(), response.message());
            return;
        }
        if (body.isSuccess()) {
            cb.onResponse(body.data());
        } else {
            cb.onFailure(body.code(), body.message());
        }
    }
}
