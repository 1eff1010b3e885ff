/*
 * Screen side of the settings presenter; a null list means the restore failed or was cancelled.
 */
package common.editor.main.ui.settings;

import com.android.billingclient.api.Purchase;

import java.util.List;

import ui.base.BaseView;

/** View of the settings screen: restored purchases arrive here. */
public interface MainTrackVerticalListener extends BaseView {
    void onPurchasesRestored(List<Purchase> purchases);
}
