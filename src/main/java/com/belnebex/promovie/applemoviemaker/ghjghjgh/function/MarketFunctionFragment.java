package com.belnebex.promovie.applemoviemaker.ghjghjgh.function;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.TimelineFragment;
import app.market.function.MarketFunctionPresenter;
import app.market.function.MarketFunctionView;
import app.market.function.MarketItem;

import java.util.List;

/**
 * The store's feature page (paid app features such as removing the watermark): it lists them; a
 * feature stays locked until bought through the app's billing screens.
 */
public class MarketFunctionFragment extends TimelineFragment implements MarketFunctionView {
    public final MarketFunctionPresenter presenter = new MarketFunctionPresenter();
    public RecyclerView list;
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
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        setState(this);
        presenter.refresh();
    }

    @Override
    public void showStatus(boolean done, String message) {
        showMessage(message);
    }

    @Override
    public void showItems(List<MarketItem> items) {
        if (list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showPurchase(SkuDetails detail, MarketItem selectItem) {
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
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
