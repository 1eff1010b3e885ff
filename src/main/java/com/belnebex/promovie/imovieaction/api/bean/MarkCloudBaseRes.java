/*
 * Holds the generic reply of the market API. isSuc treats only code 0 as success, and data is left
 * as parsed.
 */
package com.belnebex.promovie.imovieaction.api.bean;

/**
 * Reply envelope of the market API: code 0 is success, data holds the payload.
 */
public class MarkCloudBaseRes<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuc() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
