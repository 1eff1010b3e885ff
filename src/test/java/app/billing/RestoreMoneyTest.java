package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;

/** J29: restore purchases from Settings (RestoreHelper.restore asks PurchaseManager for the Play history again). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestoreMoneyTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.putString(PurchaseUtils.KEY_VALID_SUBS, "");
        PrefsUtils.putBoolean(PurchaseUtils.KEY_EVER_SUBS, false);
        DownloadStateManager.getInstance().setVip(false);
        DownloadStateManager.getInstance().setUnlocked(false);
    }

    @Test
    public void restoreWithoutPlayStoreRestoresNothing() {
        PurchaseManager.getInstance().queryInAppPurchases();
        ShadowLooper.idleMainLooper();

        assertFalse(PurchaseUtils.isVip());
        assertFalse(DownloadStateManager.getInstance().isUnlocked());
    }

    @Test
    public void aPastSubscriptionInTheHistoryIsRememberedButAPermanentProductUnlocks() throws Exception {
        PurchaseHistoryRecord oldWeek = new PurchaseHistoryRecord(
                "{\"productId\":\"pro_week\",\"purchaseTime\":1,\"purchaseToken\":\"a\"}", "s");
        PurchaseUtils.checkVipByHistoryRecord(Arrays.asList(oldWeek));
        assertTrue(PurchaseUtils.hasEverSubsPro());
        assertFalse(PurchaseUtils.isVip());

        PurchaseHistoryRecord lifetime = new PurchaseHistoryRecord(
                "{\"productId\":\"" + PurchaseUtils.PERMANENT_SKU + "\",\"purchaseTime\":2,\"purchaseToken\":\"b\"}", "s");
        PurchaseUtils.checkVipByHistoryRecord(Arrays.asList(lifetime));
        assertTrue(PurchaseUtils.isVip());
        assertTrue(DownloadStateManager.getInstance().isVip());
    }
}
