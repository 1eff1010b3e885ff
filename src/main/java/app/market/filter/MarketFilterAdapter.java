/*
 * RecyclerView adapter that draws rows straight from a FilterDataSource, which FilterPresenter and
 * FilterStore both implement. It keeps each holder it binds so releaseHolders can recycle them
 * together. onViewRecycled recycles a holder and drops it from that list.
 */
package app.market.filter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class MarketFilterAdapter extends RecyclerView.Adapter<MarketItemViewHolder> {

    public final MarketItemViewHolder.ItemListener listener;
    public FilterDataSource dataSource;
    public ArrayList<MarketItemViewHolder> holders;

    public MarketFilterAdapter(MarketItemViewHolder.ItemListener listener) {
        this.listener = listener;
        holders = new ArrayList<>(10);
    }

    /**
     * Returns this for chaining, and redraws the whole list because the new source may differ in
     * size.
     */
    public MarketFilterAdapter setDataSource(FilterDataSource dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.getCount();
    }

    @Override
    public MarketItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MarketItemViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketItemViewHolder holder, int position) {
        holder.bindItem(position, dataSource);
        if (holders != null)
            holders.add(holder);
    }

    public void releaseHolders() {
        if (holders == null)
            return;
        for (MarketItemViewHolder holder : holders) {
            holder.recycle();
        }
    }

    public Object getItem(int position) {
        // Returns an empty string, not null, when no source is set.
        if (dataSource == null)
            return "";
        return dataSource.getItem(position);
    }

    @Override
    public void onViewRecycled(@NonNull MarketItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
        if (holders != null)
            holders.remove(holder);
    }
}
