/*
 * Client kinds whose numeric codes CloudApi sends in the X-Client-Type header.
 */
package app.push.params;

/**
 * 客户端类型
 */
public enum ClientType {
    // Android 手机
    ANDROID_APP(4),
    // Android Pad
    ANDROID_PAD(6);
    public final int type;

    ClientType(final int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
