package app.timeline.callback;

/**
 * description： Preview播放/停止状态回调
 */
public interface StateListener {
    /** 播放 */
    void onStart();

    /** 停止 */
    void onStop();
}
