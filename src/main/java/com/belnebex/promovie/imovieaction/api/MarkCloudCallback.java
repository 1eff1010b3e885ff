/*
 * Takes either the parsed data or an error code and message; the negative constants stay apart
 * from positive HTTP or server codes.
 */
package com.belnebex.promovie.imovieaction.api;

public interface MarkCloudCallback<T> {

    int ERROR_CODE_NULL = -1;
    int ERROR_CODE_FAILURE = -2;
    int ERROR_CODE_THROWABLE = -3;
    //Token过期
    int ERROR_TOKEN_EXPIRED = -4;

    void onResponse(T data);

    void onFailure(int errorCode, String errorMessage);
}
