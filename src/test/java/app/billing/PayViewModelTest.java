/*
 * Robolectric test that a purchase fed through PayViewModel marks that product owned and lets
 * DownloadStateManager allow it, while another product stays locked. setUp clears the stored
 * purchase records and resets the DownloadStateManager singleton, whose flags would otherwise leak
 * in from earlier tests in the same process.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;

/** A single item (market detail, export 1080p): a bought product is owned and unlocked; others stay locked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayViewModelTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.putString("local_gained_product_record", "");
        PrefsUtils.putString("in_app_history_records", "");
        DownloadStateManager.getInstance().setVip(false);
        DownloadStateManager.getInstance().setUnlocked(false);
    }

    @Test
    public void aBoughtItemIsOwnedAndItsResourceUnlocked() throws Exception {
        PayViewModel model = new PayViewModel();
        // Checks the starting state first, so the later true results can only come from the
        // purchase steps.
        assertFalse(model.isPurchased("sticker_pack_a"));
        assertFalse(DownloadStateManager.getInstance().isAllowed("sticker_pack_a"));

        Purchase bought = new Purchase("{\"productId\":\"sticker_pack_a\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "s");
        // The purchase goes in three ways before the checks: as a record on the model, as a
        // PurchaseManager entry stamped with the current time, and through onRestore.
        model.addPurchaseRecords(PurchaseRecord.valueOfPurchase(Collections.singletonList(bought)));
        PurchaseManager.getInstance().recordPurchase("sticker_pack_a", System.currentTimeMillis());
        model.onRestore(false, null, null);

        assertTrue(model.isPurchased("sticker_pack_a"));
        assertTrue(DownloadStateManager.getInstance().isAllowed("sticker_pack_a"));
        // A second product that was never bought must stay false on both checks.
        assertFalse(model.isPurchased("export_1080p_a"));
        assertFalse(DownloadStateManager.getInstance().isAllowed("export_1080p_a"));
    }
}
