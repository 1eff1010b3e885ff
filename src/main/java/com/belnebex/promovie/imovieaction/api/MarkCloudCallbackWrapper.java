/*
 * Adapts a Retrofit callback for a MarkCloudBaseRes envelope into a MarkCloudCallback. It unwraps
 * successful bodies into data and routes every other outcome to onFailure with a code. The target
 * callback is held strongly or weakly, as chosen at construction.
 */
package com.belnebex.promovie.imovieaction.api;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkCloudCallbackWrapper<T> implements Callback<MarkCloudBaseRes<T>> {

    public final MarkCloudCallback<T> mCallback;

    public final WeakReference<MarkCloudCallback<T>> mWeakCallback;

    public MarkCloudCallbackWrapper(MarkCloudCallback<T> callback) {
        this(callback, false);
    }

    /**
     * Exactly one of the two fields is set; with isWeak the wrapper does not keep the callback
     * from being collected.
     */
    public MarkCloudCallbackWrapper(MarkCloudCallback<T> callback, boolean isWeak) {
        if (isWeak) {
            mCallback = null;
            mWeakCallback = new WeakReference<>(callback);
        } else {
            mCallback = callback;
            mWeakCallback = null;
        }
    }

    private MarkCloudCallback<T> getCallback() {
        if (mCallback != null) {
            return mCallback;
        } else {
            // Returns null once a weakly held callback is collected, and both handlers then drop
            // the result silently.
            return mWeakCallback == null ? null : mWeakCallback.get();
        }
    }

    @Override
    public void onResponse(Call<MarkCloudBaseRes<T>> call, Response<MarkCloudBaseRes<T>> response) {
        MarkCloudCallback<T> callback = getCallback();
        if (callback == null) return;
        if (response.isSuccessful()) {
            MarkCloudBaseRes<T> body = response.body();
            // A 2xx reply with no parsed body is reported with the HTTP status code and message.
            if (body == null) {
                callback.onFailure(response.code(), response.message());
                return;
            }
            if (body.isSuc()) {
                callback.onResponse(body.getData());
            } else {
                // The envelope's own code and message are passed through, so error codes may come
                // from the server rather than the constants.
                callback.onFailure(body.getCode(), body.getMessage());
            }
        } else {
            callback.onFailure(response.code(), response.message());
        }
    }

    @Override
    public void onFailure(Call<MarkCloudBaseRes<T>> call, Throwable throwable) {
        MarkCloudCallback<T> callback = getCallback();
        if (callback == null) return;
        // Network and conversion errors carry no HTTP code, so the fixed -3 constant stands in for
        // one.
        callback.onFailure(MarkCloudCallback.ERROR_CODE_THROWABLE, throwable.getMessage());
    }
}
