package app.push.api;

/**
 * 推送消息处理接口
 */
public interface PushMessageHandler<T> {
}
