package app.timeline.callback;

/**
 * description：时间轴缩放事件监听器
 */
public interface ZoomListener {

    /** 放大 */
    void onZoomIn();

    /** 缩小 */
    void onZoomOut();

}
