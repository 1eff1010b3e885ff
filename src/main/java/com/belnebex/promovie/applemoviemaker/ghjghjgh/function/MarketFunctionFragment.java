/*
 * Lists the store's paid features through a MarketAdapter whose data source is a
 * MarketFunctionPresenter, and shows status text in a message view. The presenter is bound to the
 * fragment's live data when the fragment is built. On view creation the adapter is built with a
 * banner row, the list is shown, and the presenter is refreshed. Purchase records from the
 * activity-scoped PayViewModel go into the presenter and redraw the list, so a bought feature
 * shows as owned once the records change. Action taps on a feature that isn't owned open the
 * premium page only when Pro is enabled. Thumbnail taps open a child MarketDetailFragment.
 */
package com.belnebex.promovie.applemoviemaker.ghjghjgh.function;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.TimelineFragment;
import app.billing.PayViewModel;
import app.market.detail.MarketDetailFragment;
import app.market.function.MarketAdapter;
import app.pro.feature.TemplateConfig;
import com.c.Action;
import app.market.function.MarketFunctionPresenter;
import app.market.function.MarketFunctionViewHolder;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.featured.MarketFeaturedFragment;
import app.market.function.MarketFunctionView;
import app.market.function.MarketItem;

import java.util.List;

/**
 * The store's feature page (paid app features such as removing the watermark): it lists them; a
 * feature stays locked until bought through the app's billing screens.
 */
public class MarketFunctionFragment extends TimelineFragment implements MarketFunctionView, MarketFunctionViewHolder.ItemActionListener,
        MarketDetailFragment.DetailHost {
    public final MarketFunctionPresenter presenter = new MarketFunctionPresenter();
    /**
     * Null until onViewCreated. The adapter is not kept in a field, so showItems and
     * onDetailRefresh reach it only through this list.
     */
    public RecyclerView list;
    /**
     * Null until onViewCreated, which is why showMessage checks it before use.
     */
    public TextView messageView;

    public MarketFunctionFragment() {
        super(R.layout.fragment_market_list);
        presenter.bindLiveData(getLiveData());
    }

    public static MarketFunctionFragment newInstance() {
        return new MarketFunctionFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.rv_market_list);
        messageView = view.findViewById(R.id.tv_market_message);
        // The first argument is an empty callback, so nothing happens on what the adapter reports
        // through it. This fragment is the row action listener.
        MarketAdapter adapter = new MarketAdapter(() -> { }, this).setDataSource(presenter);
        adapter.setShowBanner(true); // row 0: the model reads its items from row 1 on
        MarketFeaturedFragment.showList(view, adapter);
        setState(this);
        // Asks the presenter for the features once the adapter is its data source.
        presenter.refresh();
        // The activity's purchase records (a bought feature) show on the rows.
        new ViewModelProvider(requireActivity()).get(PayViewModel.class).getPurchaseRecords()
                .observe(getViewLifecycleOwner(), records -> {
                    presenter.setPurchaseRecords(records);
                    // The adapter is a local, so the observer redraws through the captured
                    // reference after the presenter takes the new records.
                    adapter.notifyDataSetChanged();
                });
    }

    @Override
    public void showStatus(boolean done, String message) {
        // The done flag is not used. A null message hides the message view, as showMessage shows.
        showMessage(message);
    }

    @Override
    public void showItems(List<MarketItem> items) {
        // The adapter is read from the list because the fragment keeps no field for it. Nothing
        // redraws if no adapter has been set.
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showPurchase(SkuDetails detail, MarketItem selectItem) {
        // The SKU details and the item are not used. The page only says the feature is locked.
        showMessage(getString(R.string.market_item_locked));
    }

    @Override
    public void showWatermarkRecord(PurchaseRecord record) {
    }

    @Override
    public void showFeatureRecord(PurchaseRecord record) {
    }

    @Override
    public void showMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
            // Only null hides the view; any other text, even an empty one, shows it.
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /** A feature not owned is bought through the app's billing screens: the premium page, as on the sticker page. */
    @Override
    public void onActionClick(MarketFunctionViewHolder holder) {
        // Both conditions must hold: a tap on an owned feature, or any tap while Pro is disabled,
        // does nothing.
        if (!presenter.isOwned(holder.getBoundItem()) && TemplateConfig.isProEnabled()) {
            Action.intentToPremium(getContext());
        }
    }

    @Override
    public void onLogoClick(MarketFunctionViewHolder holder) {
        // The model's getName gives the item's id and getSubtitle its detail type.
        MarketDetailFragment.newInstance(getChildFragmentManager(), MarketDetailFragment.TAG,
                presenter.getName(holder.getBoundItem()), presenter.getSubtitle(holder.getBoundItem()), null);
    }

    /** The item's detail (opened from its thumbnail) started a download or took its owned item: the rows show it. */
    @Override
    public void onDetailRefresh() {
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewDetached(MarketFunctionViewHolder holder) {
    }
}
