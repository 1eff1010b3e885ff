package app.cloud.net;

/**
 * CloudCallbackAdapter invokes at most one of these per call.
 */
public interface CloudCallback<T> {

    /**
     * 成功响应
     *
     * @param data 响应数据
     */
    void onResponse(T data);

    /**
     * 失败
     *
     * @param code 错误码
     * @param msg 失败信息
     */
    void onFailure(int code, String msg);
}
