/*
 * Shows the market's sticker packs in a two-column grid fed by a StickerAdapter, whose source is a
 * StickerPresenter. The presenter is bound to the fragment's live data when the fragment is built.
 * When the view is created, the grid is set up, the fragment registers as the view state, the
 * first page is requested, and purchase records from the activity-scoped PayViewModel start
 * flowing into the presenter. The presenter's callbacks for loading, paging and downloads all
 * redraw every cell, and only a failed download with a hint also shows a toast. Action taps go to
 * the presenter with the cell's item and position. Thumbnail taps open a child
 * MarketDetailFragment.
 */
package com.belnebex.promovie.applemoviemaker.ghjghjgh.sticker;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.c.Action;

import app.base.TimelineFragment;
import app.billing.PayViewModel;
import app.market.detail.MarketDetailFragment;
import app.market.item.MarketItemViewHolder;
import app.market.item.StickerAdapter;
import app.market.item.StickerItem;
import app.market.item.StickerPresenter;
import app.market.item.StickerView;

import java.util.ArrayList;

/**
 * The store's sticker page: the market's sticker packs; a free pack downloads and installs, a paid
 * one stays locked.
 */
public class MarketStickerFragment extends TimelineFragment implements StickerView, MarketItemViewHolder.MarketItemListener,
        MarketDetailFragment.DetailHost {
    public final StickerPresenter presenter = new StickerPresenter();
    /**
     * The adapter takes this fragment as its MarketItemListener, so cell events reach the listener
     * methods below.
     */
    public final StickerAdapter adapter = new StickerAdapter(this);

    public MarketStickerFragment() {
        super(R.layout.fragment_market_list);
        presenter.bindLiveData(getLiveData());
    }

    public static MarketStickerFragment newInstance() {
        return new MarketStickerFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.rv_market_list);
        // Two columns, one pack per cell.
        list.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        // setSource returns the adapter itself, so wiring it to the presenter and attaching it to
        // the grid is one step.
        list.setAdapter(adapter.setSource(presenter));
        setState(this);
        // Only the first page is requested here. Each loaded page is reported through
        // showPageLoaded.
        presenter.tryLoadFirstPage();
        // The activity's purchase records (a bought or ad-unlocked pack) show on the rows.
        new ViewModelProvider(requireActivity()).get(PayViewModel.class).getPurchaseRecords()
                .observe(getViewLifecycleOwner(), presenter::setPurchaseRecords);
    }

    @Override
    public void hideLoading() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDownloadResult(boolean loadOk, String toastHint) {
        adapter.notifyDataSetChanged();
        // A success shows no toast, and neither does a null hint. A null context means the
        // fragment is no longer attached, so the toast is skipped.
        if (!loadOk && toastHint != null && getContext() != null) {
            Toast.makeText(getContext(), toastHint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPageLoaded(boolean refreshing, int lastPageSize) {
        // Neither the refreshing flag nor the page size is used; the whole grid redraws.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPurchaseDialog(SkuDetails bestShow, StickerItem item) {
        // A paid pack stays locked here; buying goes through the app's billing screens.
        Toast.makeText(requireContext(), R.string.market_item_locked, Toast.LENGTH_SHORT).show();
    }

    /** The manager's purchase path for a paid pack (purchase enabled): the premium page, as the editor's sticker panel does. */
    @Override
    public void showEmpty() {
        Action.intentToPremium(getContext());
    }

    @Override
    public void showStickers(ArrayList<StickerItem> stickers) {
        // The list passed in is not kept, because the adapter reads packs from the presenter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(MarketItemViewHolder holder) {
    }

    @Override
    public void onProgressComplete(@NonNull MarketItemViewHolder holder) {
        // The holder has already switched itself to "use"; this also runs while the list binds.
    }

    @Override
    public void onLogoClick(MarketItemViewHolder holder) {
        MarketDetailFragment.newInstance(getChildFragmentManager(), MarketDetailFragment.TAG,
                presenter.getId(holder.getItem()), presenter.getDetailType(holder.getItem()), null);
    }

    /** The item's detail (opened from its thumbnail) started a download or took its owned item: the rows show it. */
    @Override
    public void onDetailRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionClick(MarketItemViewHolder holder) {
        // The position goes with the item. getAdapterPosition returns RecyclerView.NO_POSITION
        // (-1) while the holder is being removed.
        presenter.onItemClick(holder.getItem(), holder.getAdapterPosition());
    }
}
