/*
 * Wraps a JSON response as a typed data payload or an error string; isError is true only when
 * error is set and data is null.
 */
package com.belnebex.promovie.imovieaction.market.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataBean<T> implements Serializable {
    @SerializedName("data")
    public T data;
    @SerializedName("error")
    public String error;

    public T getData() {
        return data;
    }

    public boolean isError() {
        return error != null && data == null;
    }
}
