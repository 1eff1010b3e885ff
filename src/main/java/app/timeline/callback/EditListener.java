package app.timeline.callback;

import com.cydalin.mid.base.Clip;

/**
 * description：时间轴视图点击、拖动编辑事件监听器
 */
public interface EditListener {
    /**
     * 选中剪辑
     * @param index 剪辑的索引
     */
    void onSelect(int index);

    /**
     * 编辑剪辑
     */
    void onClipEdit(Clip clip, boolean isTrim, boolean isChange, int dragEvent, int position);

    /**
     * 在trim模式下拖动头尾时候，更改拖动的当前时间
     */
    void onTrimChange(boolean isHead, int changeType, int index);

}
