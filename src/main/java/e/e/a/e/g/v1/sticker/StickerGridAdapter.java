/*
 * Grid adapter whose item count and bindings come from a StickerSource. Each holder gets the
 * adapter's LiveData and the click listener when it is created. Binding passes the position and
 * the source, so the holder fetches its own item.
 */
package e.e.a.e.g.v1.sticker;

import android.view.ViewGroup;

import app.editor.toolbar.livedata.LiveDataRecyclerAdapter;

public final class StickerGridAdapter extends LiveDataRecyclerAdapter<StickerViewHolder> {
    public final StickerViewHolder.OnStickerClickListener listener;
    public final StickerSource source;

    public StickerGridAdapter(StickerViewHolder.OnStickerClickListener listener, StickerSource source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        holder.bind(position, source);
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new StickerViewHolder(container, getLiveData(), listener);
    }
}
