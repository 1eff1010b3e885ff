package app.timeline.callback;

import com.cydalin.mid.base.Clip;

/**
 * description： Clip的点击事件回调
 */
public interface ClipClickListener {
    /** Clip点击事件 */
    void onClipClick(Clip clip);
}
