/*
 * Callback for timeline scroll events; onFrameChanged forwards to onScroll unless it is
 * overridden.
 */
package app.timeline.callback;

public interface ScrollFrameListener {
    /** 时间轴滚动事件 */
    void onScroll(float frame);

    default void onFrameChanged(float frame) { onScroll(frame); }
}
