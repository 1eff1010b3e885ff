/*
 * Shows the market's filters in a list and passes row taps to a FilterPresenter, which is also the
 * data source the MarketFilterAdapter reads. The presenter is bound to the fragment's live data
 * when the fragment is built. When the view is created, the list is shown, the fragment registers
 * itself as the view state, and the presenter is asked to load. Each presenter callback redraws
 * every row, so the rows always show the presenter's current data. Purchase records from the
 * activity-scoped PayViewModel feed the presenter while the view lives. Thumbnail and ad taps open
 * a child MarketDetailFragment, which reports back through onDetailRefresh.
 */
package com.belnebex.promovie.applemoviemaker.ghjghjgh.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.featured.MarketFeaturedFragment;

import app.base.TimelineFragment;
import app.billing.PayViewModel;
import app.market.detail.MarketDetailFragment;
import app.market.filter.FilterPresenter;
import app.market.filter.FilterView;
import app.market.filter.MarketFilterAdapter;
import app.market.filter.MarketFilterItem;
import app.market.filter.MarketItemViewHolder;

import java.util.List;

/**
 * The store's filter page: the market's filters; a free one downloads and installs, a paid one
 * stays locked.
 */
public class MarketFilterFragment extends TimelineFragment implements FilterView, MarketItemViewHolder.ItemListener,
        MarketDetailFragment.DetailHost {
    /**
     * The same presenter becomes the adapter's data source in onViewCreated, so rows show whatever
     * the presenter holds.
     */
    public final FilterPresenter presenter = new FilterPresenter();
    /**
     * The adapter gets this fragment as its row listener, so every row event comes back to the
     * ItemListener methods below.
     */
    public final MarketFilterAdapter adapter = new MarketFilterAdapter(this);

    public MarketFilterFragment() {
        super(R.layout.fragment_market_list);
        // Field initializers run before the constructor body, so the presenter exists here and is
        // tied to the live data before any view is made.
        presenter.bindLiveData(getLiveData());
    }

    public static MarketFilterFragment newInstance() {
        return new MarketFilterFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setDataSource returns the adapter itself, so the wired adapter goes straight to the
        // featured page's shared showList, which puts it on the layout's list.
        MarketFeaturedFragment.showList(view, adapter.setDataSource(presenter));
        setState(this);
        // The presenter decides whether anything needs loading; the answers come back through
        // showList and showItems.
        presenter.loadIfNeeded();
        // The activity's purchase records (a bought or ad-unlocked filter) show on the rows.
        new ViewModelProvider(requireActivity()).get(PayViewModel.class).getPurchaseRecords()
                .observe(getViewLifecycleOwner(), presenter::setPurchaseRecords);
    }

    @Override
    public void showList(boolean b, @Nullable String msg) {
        // Neither the flag nor the message is used; the rows just redraw from the presenter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItems(List<MarketFilterItem> value) {
        // The list passed in is not kept, because the adapter reads its items from the presenter,
        // so a redraw is enough.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPurchaseDialog(SkuDetails productDetails, MarketFilterItem pendingItem) {
        // A paid filter stays locked here; buying goes through the app's billing screens.
        Toast.makeText(requireContext(), R.string.market_item_locked, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadStarted() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLogoClick(MarketItemViewHolder holder) {
        // The detail lives in the child fragment manager, so it belongs to this page, and this
        // page implements DetailHost for its callbacks.
        MarketDetailFragment.newInstance(getChildFragmentManager(), MarketDetailFragment.TAG,
                presenter.getItemId(holder.item), presenter.getDetailType(holder.item), null);
    }

    /** The item's detail (opened from its thumbnail or ad mark) started a download or took its owned item: the rows show it. */
    @Override
    public void onDetailRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionClick(MarketItemViewHolder holder) {
        // The action button is handed to the presenter with the row's bound item, and the
        // presenter decides what it does.
        presenter.onItemClick(holder.item);
    }

    @Override
    public void onAdPlayClick(MarketItemViewHolder holder) {
        // The ad mark opens the same detail as the thumbnail, but through newInstanceWithFlags
        // with the flags false and true.
        MarketDetailFragment.newInstanceWithFlags(getChildFragmentManager(), MarketDetailFragment.TAG,
                presenter.getItemId(holder.item), presenter.getDetailType(holder.item), false, true, null);
    }

    @Override
    public void onComplete(MarketItemViewHolder holder) {
        // The holder has already switched itself to "use"; this also runs while the list binds.
    }

    @Override
    public void onRecycled(MarketItemViewHolder holder) {
    }
}
