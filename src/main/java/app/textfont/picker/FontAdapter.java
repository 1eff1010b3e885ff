/*
 * Feeds the font grid. It holds the FontItem list and builds one FontViewHolder per cell, each
 * tied to the adapter's shared live value. Name lookups set that live value so the matching cell
 * shows as selected. release() drops the observers, the live value and the list, and the count is
 * then 0.
 */
package app.textfont.picker;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.cydalin.mid.utils.CollectionUtils;

import app.editor.toolbar.livedata.LiveDataRecyclerAdapter;

import java.util.ArrayList;

public class FontAdapter
        extends LiveDataRecyclerAdapter<FontViewHolder> {

    private ArrayList<FontItem> items;

    private final FontItemListener listener;

    /**
     * A holder calls onItemShown when a tap needs a download to start, and onItemSelected when its
     * item becomes the shared value.
     */
    public interface FontItemListener {
        void onItemShown(int position, FontViewHolder holder);

        void onItemSelected(FontItem font);
    }

    public FontAdapter(FontItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontItem item = items.get(position);
        holder.bindFont(item, position, listener);
    }

    public void release() {
        clearObservers();
        clearLiveValue();
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setItems(ArrayList<FontItem> items) {
        // A null or empty list is ignored, so the previous list stays in place.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(parent, getLiveData());
    }

    public void selectFontByName(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (fontName.equals(items.get(i).getFontName())) {
                setLiveValue(items.get(i));
                return;
            }
        }
    }

    public void selectFontByNleName(String nleName) {
        if (!TextUtils.isEmpty(nleName)) {
            for (FontItem item : items) {
                if (nleName.equals(item.getNleName())) {
                    setLiveValue(item);
                    return;
                }
            }
        }

        // With an empty name or no matching item, the first item becomes the selection.
        setLiveValue(items.get(0));
    }
}
