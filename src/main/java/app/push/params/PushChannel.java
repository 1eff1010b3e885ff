/*
 * Push providers whose numeric values are sent as the channel when binding a token.
 */
package app.push.params;

/**
 * 推送服务类型
 */
public enum PushChannel {
    // FCM 推送
    FCM(3),
    // 极光推送
    JIGUANG(4),
    //华为推送
    HUAWEI(5);

    public final int value;

    PushChannel(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
