/*
 * Holds the generic reply of the account and cloud APIs, read through accessors named after the
 * fields. isSuccess is true only for code 0.
 */
package com.belnebex.promovie.imovieaction.cloud;

/**
 * Reply envelope of the account and cloud APIs: code 0 is success, data holds the payload.
 */
public class CloudBean<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public T data() {
        return data;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
