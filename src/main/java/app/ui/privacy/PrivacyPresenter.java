/*
 * Loads the user's current subscription purchases and hands them to PrivacyView. When the network
 * is unavailable, it shows a toast and passes null to the view at once. Otherwise it queries
 * PurchaseManager on an io thread and delivers the list on the main thread.
 */
package app.ui.privacy;

import android.widget.Toast;

import com.belnebex.R;

import com.android.billingclient.api.Purchase;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.base.EmptyObserver;
import app.core.AppContext;
import e.n.b.http.NetworkUtils;
import app.billing.PurchaseManager;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPresenter extends BasePrivacyPresenter {

    public void loadProducts() {
        boolean avaiable = NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext());

        if (!avaiable) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            // The view gets null when offline but a list, possibly empty, when online, so
            // showProducts must handle both.
            getView().showProducts(null);
            return;
        }

        Observable.create((ObservableOnSubscribe<List<Purchase>>) emitter -> {
            List<Purchase> productInfos = new ArrayList<>();

            List<Purchase> iaps = PurchaseManager.getInstance().
                    queryPurchases("subs");
            if (iaps != null) {
                productInfos.addAll(iaps);
            }
            // Only onNext is emitted, never onComplete; an exception thrown in this lambda is
            // routed to onError, which defers to EmptyObserver.
            emitter.onNext(productInfos);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<List<Purchase>>() {
            @Override
            public void onNext(List<Purchase> productInfos) {
                // The view may have detached while the query ran.
                if (getView() != null) {
                    getView().showProducts(productInfos);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
