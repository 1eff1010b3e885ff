package app.ui.privacy;

import android.widget.Toast;

import com.belnebex.R;

import e.b.a.a.k_2;
import app.base.EmptyObserver;
import app.core.AppContext;
import e.n.b.http.NetworkUtils;
import app.billing.PurchaseManager;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPresenter extends BasePrivacyPresenter {

    /**
     * Offline, this shows a toast and passes null to the view synchronously.
     */
    public void loadProducts() {
        boolean avaiable = NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext());

        if (!avaiable) {
            ToastUtils.showResource(AppContext.getInstance().getContext(), R.string.network_error, Toast.LENGTH_SHORT);
            getView().showProducts(null);
            return;
        }

        // A null "subs" result becomes an empty list, so the view never receives null from this
        // path.
        i.a.c_2.a((i.a.e_2<List<k_2>>) emitter -> {
            List<k_2> productInfos = new ArrayList<>();

            List<k_2> iaps = PurchaseManager.getInstance().
                    queryPurchases("subs");
            if (iaps != null) {
                productInfos.addAll(iaps);
            }
            emitter.a(productInfos);
        }).b(i.a.p.b_2.c()).a(i.a.i.b.a_2.a()).a(new EmptyObserver<List<k_2>>() {
            @Override
            public void a(List<k_2> productInfos) {
                // The view may be detached before the result arrives.
                if (getView() != null) {
                    getView().showProducts(productInfos);
                }
            }

            // On error, showProducts is not called.
            @Override
            public void a(Throwable e) {
                super.a(e);
            }
        });
    }
}
