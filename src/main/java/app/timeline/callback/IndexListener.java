/*
 * Callback invoked with the new play index when it changes.
 */
package app.timeline.callback;

/**
 * description：播放索引变更事件
 */
public interface IndexListener {

    void onIndexChanged(int index);

}
