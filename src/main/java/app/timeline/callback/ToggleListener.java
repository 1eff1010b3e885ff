package app.timeline.callback;

/**
 * description： Clip-动画tab切换事件回调
 */
public interface ToggleListener {
    /** Clip-动画tab切换事件 */
    void onToggle(boolean selected);
}
