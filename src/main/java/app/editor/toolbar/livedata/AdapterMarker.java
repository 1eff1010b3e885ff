package app.editor.toolbar.livedata;

/**
 * 标记接口
 */
public interface AdapterMarker {
}
