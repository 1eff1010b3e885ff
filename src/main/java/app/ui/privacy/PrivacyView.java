/*
 * View contract receiving subscription purchases, which may be null when offline.
 */
package app.ui.privacy;

import com.android.billingclient.api.Purchase;
import ui.base.BaseView;

import java.util.List;

public interface PrivacyView extends BaseView {
    void showProducts(List<Purchase> subs);
}
