/*
 * Contract the store UI reads from: counts and items by position, load and refresh state, and
 * per-item ownership, progress, price, product details and free-time data. Purchase records and
 * product details are pushed in through the two setters. Items are plain Objects, so each
 * implementation decides their type.
 */
package app.market.function;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.List;

import com.android.billingclient.api.SkuDetails;

/**
 * 阻断业务层与UI层的数据对接
 */
public interface MarketDataSource {

    int getCount();

    Object getItem(final int position);

    boolean isLoaded();

    boolean isRefreshing();

    boolean hasMore();

    void refresh();

    void select(Object item);

    boolean isDownloading(Object item);

    void setLoading(boolean loading);

    boolean isOwned(Object item);

    int getState(Object item);

    LiveData<Float> getProgress(Object item);

    String getThumbnailUrl(Object item);

    String getPrice(Object bean);

    String getName(final Object object);

    String getSubtitle(final Object object);

    SkuDetails getProduct(Object bean);

    boolean hasFreeTime(Object bean);

    int getFreeTimeMs(Object bean);

    void setPurchaseRecords(List<PurchaseRecord> purchaseRecords);

    void setProducts(List<SkuDetails> products);
}
