package app.timeline.callback;

/**
 * description：Timeline的点击事件回调 - 选项切换
 */
public interface ActionListener {
    /** Timeline的点击事件回调 - 选项切换 */
    void onAction();
}
