package app.timeline.callback;

import app.timeline.view.ClipView;

/**
 * description：Clip拖拽事件回调
 */
public interface ClipDragListener {
    /** Clip拖拽事件 */
    void onClipDrag(ClipView clip, int scrollX, int scrollY, int velocityX, int velocityY, int dragKind);
}
