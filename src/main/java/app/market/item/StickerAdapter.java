/*
 * RecyclerView adapter that draws each entry of a StickerListSource as a MarketItemViewHolder,
 * creating every holder with the shared listener and binding it by position. Bound holders are
 * kept in a list so releaseAll can call releaseFreeTimeView on each of them. A recycled holder is
 * released and removed from that list. The item count stays zero until setSource supplies a
 * source.
 */
package app.market.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter for drawing market item view holders.
 */
public final class StickerAdapter extends RecyclerView.Adapter<MarketItemViewHolder> {

    /**
     * Supplies item count and per-position data; while null the list shows no rows.
     */
    public StickerListSource source;
    public final MarketItemViewHolder.MarketItemListener holderFactory;
    /**
     * Holders currently bound and not yet recycled, kept so releaseAll can reach them.
     */
    public ArrayList<MarketItemViewHolder> holders;

    public StickerAdapter(MarketItemViewHolder.MarketItemListener holderFactory) {
        this.holderFactory = holderFactory;
        holders = new ArrayList<>(10);
    }

    public StickerAdapter setSource(StickerListSource stickerManager) {
        this.source = stickerManager;
        // The whole data set is replaced at once, so a full refresh is used instead of per-item
        // notifications.
        notifyDataSetChanged();
        return this;
    }

    @Override
    public MarketItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketItemViewHolder(parent, holderFactory);
    }

    @Override
    public void onBindViewHolder(MarketItemViewHolder holder, int position) {
        holder.bindItem(position, source);
        if (holders != null) {
            holders.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return source == null ? 0 : source.getCount();
    }

    @Override
    public void onViewRecycled(MarketItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Frees the holder's free-time view before the holder is reused for another position.
        holder.releaseFreeTimeView();
        if (holders != null) {
            holders.remove(holder);
        }
    }

    public void releaseAll() {
        if (null != holders) {
            for (MarketItemViewHolder holder : holders) {
                holder.releaseFreeTimeView();
            }
        }
    }

    /**
     * Returns null when no source is set, instead of throwing.
     */
    public Object getItem(int pos) {
        if (source == null) {
            return null;
        }
        return source.getItem(pos);
    }
}
