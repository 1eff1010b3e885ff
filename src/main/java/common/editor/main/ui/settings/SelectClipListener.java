/*
 * Bridges PurchaseManager callbacks to the attached view. Attaching registers this presenter as a
 * listener and detaching unregisters it, so the two calls must be paired. Every result ends in
 * onPurchasesRestored, with the purchase list on success and null otherwise.
 */
package common.editor.main.ui.settings;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.PurchaseManager;
import ui.base.BasePresenter;

/**
 * Presenter of the settings screen (SettingiMovieActivity): while attached it listens to
 * PurchaseManager and hands a restore's answer to the screen (none on a failure or cancel).
 */
public class SelectClipListener extends BasePresenter<MainTrackVerticalListener> implements PurchaseManager.PurchaseCallback {
    @Override
    public void attachView(MainTrackVerticalListener view) {
        super.attachView(view);
        PurchaseManager.getInstance().addListener(this);
    }

    @Override
    public void detachView() {
        // Unregisters first, then lets the base class detach the view.
        PurchaseManager.getInstance().removeListener(this);
        super.detachView();
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int flowType) {
        // The view may be null if a callback arrives after detachment; flowType is not used.
        if (view != null) {
            view.onPurchasesRestored(purchases);
        }
    }

    @Override
    public void onCancelled() {
        onFailed();
    }

    @Override
    public void onFailed() {
        if (view != null) {
            view.onPurchasesRestored(null);
        }
    }
}
