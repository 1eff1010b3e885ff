package app.editor.toolbar.livedata;

/**
 * 标记持有 {@link androidx.lifecycle.LiveData} 的 {@link androidx.recyclerview.widget.RecyclerView.Adapter}
 */
public interface LiveDataAware {}
