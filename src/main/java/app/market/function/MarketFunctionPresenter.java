/*
 * A ViewModel that sends every data-source query to the shared MarketFunctionModel and relays the
 * model's display calls to the view currently held in getValue(). Because it implements both
 * MarketFunctionView and MarketDataSource, the model can reach it through getView() and the view
 * holders can query it as a source. Display calls made while no view is set are dropped, not
 * queued.
 */
package app.market.function;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import app.base.BaseViewModel;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class MarketFunctionPresenter extends BaseViewModel<MarketFunctionView, MarketFunctionModel>
        implements MarketFunctionView, MarketDataSource {

    /**
     * Binds the singleton model, so items, maps and loading flags outlive this presenter and are
     * shared with any other one.
     */
    public MarketFunctionPresenter() {
        setModel(MarketFunctionModel.getInstance());
    }

    @Override
    public void showStatus(boolean done, String message) {

        // With no view attached, the status update is discarded.
        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }

        listener.showStatus(done, message);
    }

    @Override
    public void showItems(List<MarketItem> items) {

        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }

        listener.showItems(items);
    }

    @Override
    public LiveData<Float> getProgress(Object item) {
        return getModel().getProgress(item);
    }

    @Override
    public SkuDetails getProduct(Object item) {
        return getModel().getProduct(item);
    }

    @Override
    public void setProducts(List<SkuDetails> products) {
        getModel().setProducts(products);
    }

    @Override
    public int getState(Object item) {
        return getModel().getState(item);
    }

    @Override
    public boolean hasFreeTime(Object item) {
        return getModel().hasFreeTime(item);
    }

    @Override
    public String getThumbnailUrl(Object item) {
        return getModel().getThumbnailUrl(item);
    }

    @Override
    public Object getItem(int position) {
        // Same position offset as the model: position 1 is the first item.
        return getModel().getItem(position);
    }

    @Override
    public boolean isLoaded() {
        return getModel().isLoaded();
    }

    @Override
    public boolean isOwned(Object item) {
        // Besides answering, this can make the model call back into showMessage or showPurchase,
        // or show a toast.
        return getModel().isOwned(item);
    }

    @Override
    public String getName(Object item) {
        return getModel().getName(item);
    }

    @Override
    public void select(Object item) {
        getModel().select(item);
    }

    @Override
    public String getPrice(Object item) {
        return getModel().getPrice(item);
    }

    @Override
    public boolean isRefreshing() {
        return getModel().isRefreshing();
    }

    @Override
    public boolean hasMore() {
        // Can start the first load as a side effect.
        return getModel().hasMore();
    }

    @Override
    public void refresh() {
        getModel().refresh();
    }

    @Override
    public void setPurchaseRecords(List<PurchaseRecord> records) {
        getModel().setPurchaseRecords(records);
    }

    @Override
    public int getFreeTimeMs(Object item) {
        return getModel().getFreeTimeMs(item);
    }

    @Override
    public String getSubtitle(Object item) {
        return getModel().getSubtitle(item);
    }

    /**
     * Called by the model's isOwned when a product exists and the pro template is off; dropped
     * when no view is attached.
     */
    @Override
    public void showPurchase(SkuDetails detail, MarketItem selectItem) {
        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }
        listener.showPurchase(detail, selectItem);
    }

    /**
     * Receives the limited-free record for the watermark item, whose expiry was computed in the
     * model's onLoaded.
     */
    @Override
    public void showWatermarkRecord(PurchaseRecord record) {
        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }
        listener.showWatermarkRecord(record);
    }

    @Override
    public void showFeatureRecord(PurchaseRecord record) {
        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }
        listener.showFeatureRecord(record);
    }

    @Override
    public int getCount() {
        return getModel().getCount();
    }

    @Override
    public void setLoading(boolean loading) {
        // Writes the model's loadingState LiveData, so this must be called on the main thread.
        getModel().setLoading(loading);
    }

    @Override
    public void showMessage(String text) {
        MarketFunctionView listener = getValue();
        if (listener == null) {
            return;
        }
        listener.showMessage(text);
    }

    @Override
    public boolean isDownloading(Object item) {
        return getModel().isDownloading(item);
    }
}
