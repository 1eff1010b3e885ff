/*
 * The StorePresenter holds the items and their state and is bound to this fragment's live data at
 * construction. The adapter reads its rows through the presenter and reports row actions back to
 * this fragment. Presenter callbacks just redraw the list, except onLoaded, which also toasts a
 * failure message. Purchase records from the activity's PayViewModel are indexed into the
 * presenter whenever they change, so row lock states follow purchases.
 */
package com.belnebex.promovie.applemoviemaker.ghjghjgh.featured;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.TimelineFragment;
import app.billing.PayViewModel;
import app.market.detail.MarketDetailFragment;
import app.market.featured.BannerViewHolder;
import app.market.featured.FeaturedMarketAdapter;
import app.market.featured.MarketCommonViewHolder;
import app.market.featured.MarketItemModel;
import app.market.featured.StorePresenter;
import app.market.featured.StoreView;

import java.util.ArrayList;

/**
 * The store's featured page: every kind of market item in one list; the action button downloads
 * a free item, a paid one stays locked until bought.
 */
public class MarketFeaturedFragment extends TimelineFragment implements StoreView,
        MarketCommonViewHolder.ItemActionListener, BannerViewHolder.BannerClickListener, MarketDetailFragment.DetailHost {
    /**
     * Field initializers run before the constructor body, so bindLiveData there already has a
     * presenter.
     */
    public final StorePresenter presenter = new StorePresenter();
    public final FeaturedMarketAdapter adapter;

    public MarketFeaturedFragment() {
        super(R.layout.fragment_market_list);
        presenter.bindLiveData(getLiveData());
        adapter = new FeaturedMarketAdapter(this, this);
    }

    public static MarketFeaturedFragment newInstance() {
        return new MarketFeaturedFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setBannerEnabled(true); // row 0: the store model reads its items from row 1 on
        showList(view, adapter.setDataSource(presenter));
        setState(this);
        presenter.loadIfNeeded();
        // The activity's purchase records (a bought or ad-unlocked item) show on the rows.
        new ViewModelProvider(requireActivity()).get(PayViewModel.class).getPurchaseRecords()
                .observe(getViewLifecycleOwner(), records -> {
                    // Observed under the view lifecycle owner, so the observer ends with each view
                    // and a recreated view does not add a second one. Records are indexed before
                    // the redraw so that rebound rows read the new ownership.
                    presenter.indexPurchaseRecords(records);
                    adapter.notifyDataSetChanged();
                });
    }

    /** Puts adapter into the layout's market list, one column. */
    public static void showList(View view, RecyclerView.Adapter<?> adapter) {
        // The layout must contain this list id. A fresh LinearLayoutManager is set on every call.
        RecyclerView list = view.findViewById(R.id.rv_market_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // The presenter and adapter outlive the view and are reused when it is recreated, so their
        // holders are released with each view.
        adapter.releaseHolders();
        super.onDestroyView();
    }

    @Override
    public void onExport1080pRecord(PurchaseRecord purchaseRecord) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSkuItem(SkuDetails details, MarketItemModel item) {
        // A paid item: it stays locked here; buying goes through the app's billing screens.
        Toast.makeText(requireContext(), R.string.market_item_locked, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCategory(String category) {
    }

    @Override
    public void onItemsLoaded(ArrayList<MarketItemModel> items) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMoreLoaded(boolean success, int size) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveLogoRecord(PurchaseRecord purchaseRecord) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaded(boolean success, String errMsg) {
        adapter.notifyDataSetChanged();
        // A toast needs a context, so nothing shows once the fragment is detached; a failure
        // without a message only redraws.
        if (!success && errMsg != null && getContext() != null) {
            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFreeTimeEnded(MarketCommonViewHolder holder) {
        // The presenter is updated first, so refreshState draws the row from the cleared state.
        presenter.clearLimitedFree(holder.getItem());
        holder.refreshState(presenter);
    }

    @Override
    public void onLogoClicked(MarketCommonViewHolder holder) {
        // The detail opens as a child fragment under its TAG, so its lifetime is tied to this
        // page.
        MarketDetailFragment.newInstance(getChildFragmentManager(), MarketDetailFragment.TAG,
                presenter.getId(holder.getItem()), presenter.getDetailType(holder.getItem()), null);
    }

    /** The item's detail (opened from its thumbnail) started a download or took its owned item: the rows show it. */
    @Override
    public void onDetailRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionClicked(MarketCommonViewHolder holder) {
        // The presenter acts first; then only this holder is redrawn rather than the whole list.
        presenter.onItemClick(holder.getItem(), holder.getBoundPosition());
        holder.refreshState(presenter);
    }

    @Override
    public void onDownloadCompleted(MarketCommonViewHolder holder) {
        // Only the finished row is redrawn.
        holder.refreshState(presenter);
    }

    @Override
    public void onBannerClicked() {
    }
}
