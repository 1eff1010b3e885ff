/*
 * Feeds the store's main list from a MarketDataSource, with an optional banner row on top. Row
 * count, view type, binding and getItemAt all apply the same offset between adapter position and
 * source position. Item holders are tracked in boundHolders from bind to recycle, so recycleAll
 * can tell each one still tracked to release its countdown and observers.
 */
package app.market.function;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.market.featured.BannerViewHolder;

import java.util.ArrayList;

/**
 * 商城主页适配器
 */
public final class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final BannerViewHolder.BannerClickListener bannerListener;
    public final MarketFunctionViewHolder.ItemActionListener itemListener;

    /**
     * A holder is added on each bind and removed on recycle; recycleAll walks the list without
     * clearing it.
     */
    public ArrayList<MarketFunctionViewHolder> boundHolders;
    public MarketDataSource dataSource;
    /**
     * When true, position 0 is the banner and the row count grows by one.
     */
    public boolean showBanner = false;

    public MarketAdapter(BannerViewHolder.BannerClickListener bannerListener,
                         MarketFunctionViewHolder.ItemActionListener itemListener) {
        super();
        this.bannerListener = bannerListener;
        this.itemListener = itemListener;
        this.boundHolders = new ArrayList<>(10);
    }

    @Override
    public final int getItemViewType(final int position) {
        // With the banner shown, position 0 is view type 1 (banner); every other position is type 2
        // (item).
        return showBanner && position == 0 ? 1 : 2;
    }

    @Override
    public final int getItemCount() {
        // No source means no rows, even with the banner turned on.
        if (dataSource == null)
            return 0;
        int count = dataSource.getCount();
        return showBanner ? count + 1 : count;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      final int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new BannerViewHolder(parent, bannerListener);
                break;
            case 2:
                holder = new MarketFunctionViewHolder(parent, itemListener);
                break;
            default:
                // getItemViewType only ever returns 1 or 2, so any other value means the two
                // methods are out of step.
                throw new IllegalArgumentException("Error view type!");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The banner only refreshes itself and reads nothing from the source.
        if (holder instanceof BannerViewHolder)
            ((BannerViewHolder) holder).refreshBanner();
        else if (holder instanceof MarketFunctionViewHolder) {
            MarketFunctionViewHolder functionHolder = (MarketFunctionViewHolder) holder;
            // The source counts the banner row as its position 0, so without the banner each row
            // reads the source one position on.
            functionHolder.bind(showBanner ? position : position + 1, dataSource);

            if (boundHolders != null)
                boundHolders.add(functionHolder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MarketFunctionViewHolder) {
            ((MarketFunctionViewHolder) holder).onRecycled();

            if (boundHolders != null)
                boundHolders.remove(holder);
        }
    }

    /**
     * Calls onRecycled on every tracked holder but leaves them in boundHolders, so a later
     * onViewRecycled still removes each one.
     */
    public void recycleAll() {
        if (boundHolders != null) {
            for (MarketFunctionViewHolder holder : boundHolders) {
                holder.onRecycled();
            }
        }
    }

    /**
     * 设置数据源
     */
    public MarketAdapter setDataSource(@Nullable MarketDataSource dataSource) {
        // Null is allowed and empties the list. The method returns this so calls can be chained.
        this.dataSource = dataSource;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Uses the same mapping as onBindViewHolder. With the banner, position 0 gives the string
     * "banner" and position 3 reads source 3; without it, position 0 reads source 1.
     */
    public Object getItemAt(int position) {
        if (dataSource == null)
            return null;
        if (position == 0 && showBanner)
            return "banner";
        return dataSource.getItem(showBanner ? position : position + 1);
    }

    public void setShowBanner(boolean showBanner) {
        // No-op when the value is unchanged; otherwise the banner row comes or goes and every row
        // below it moves, so the whole list is refreshed.
        if (this.showBanner == showBanner)
            return;
        this.showBanner = showBanner;
        notifyDataSetChanged();
    }
}
