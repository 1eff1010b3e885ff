/*
 * Robolectric tests of the Pro entitlement: purchases delivered to
 * PurchaseManager.onPurchasesUpdated, subscriptions checked against a stored expiry time, and
 * local gift records pruned by age. Every test starts from empty subscription prefs, a zero expiry
 * and a reset DownloadStateManager, because these live in shared preferences and singletons that
 * outlast a single test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;

/** The Pro rules the gates rest on, for purchases Play Billing hands in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.putString(PurchaseUtils.KEY_VALID_SUBS, "");
        PrefsUtils.putLong(PurchaseUtils.KEY_EXPIRE_TIME, 0L);
        PrefsUtils.putString("local_gained_product_record", "");
        DownloadStateManager.getInstance().setVip(false);
        DownloadStateManager.getInstance().setUnlocked(false);
    }

    /**
     * Builds a Play Billing Purchase from JSON with purchaseState 0, a token unique to each
     * product and autoRenewing set. The constructor parses the JSON and may throw, hence throws
     * Exception.
     */
    private static Purchase purchase(String sku, long time) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.belnebex\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + time + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku
                + "\",\"acknowledged\":false,\"autoRenewing\":true}", "signature");
    }

    @Test
    public void aPurchasedProSubscriptionUnlocksProFeatures() throws Exception {
        List<List<Purchase>> delivered = new ArrayList<>();
        PurchaseManager.PurchaseCallback callback = new PurchaseManager.PurchaseCallback() {
            @Override
            public void onPurchased(List<Purchase> purchases, int flowType) {
                delivered.add(purchases);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailed() {
            }
        };
        // The callback is removed in finally so the PurchaseManager singleton stops calling into
        // this test's list in later tests.
        PurchaseManager.getInstance().addListener(callback);
        try {
            // Response code 0 is Play Billing's OK, so the purchase is handled as completed.
            PurchaseManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                    Collections.singletonList(purchase("pro_monthly", System.currentTimeMillis())));
        } finally {
            PurchaseManager.getInstance().removeListener(callback);
        }

        // Exactly one delivery, VIP, the stored subscription's sku, the unlocked flag and
        // checkAccess returning 0 for a filter item must all follow from that one call.
        assertEquals(1, delivered.size());
        assertTrue(PurchaseUtils.isVip());
        assertEquals("pro_monthly", PurchaseUtils.getValidSubsRecord().getSku());
        assertTrue(DownloadStateManager.getInstance().isUnlocked());
        assertEquals(0, DownloadStateManager.getInstance().checkAccess("filters_bw_a"));
    }

    @Test
    public void aCancelledPurchaseUnlocksNothing() throws Exception {
        // Response code 1 is Play Billing's USER_CANCELED. The same purchase list comes along but
        // must not grant anything.
        PurchaseManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(),
                Collections.singletonList(purchase("pro_monthly", System.currentTimeMillis())));

        assertFalse(PurchaseUtils.isVip());
        assertFalse(DownloadStateManager.getInstance().isUnlocked());
    }

    @Test
    public void aSubscriptionPastItsExpiryTimeIsNotVip() throws Exception {
        PurchaseUtils.checkVipByPurchases(Collections.singletonList(purchase("pro_week", System.currentTimeMillis())));
        assertTrue(PurchaseUtils.isVip());

        // Moving the stored expiry to one second ago, without touching the purchase, is enough to
        // flip isVip, so isVip reads the stored expiry on each call.
        PrefsUtils.putLong(PurchaseUtils.KEY_EXPIRE_TIME, System.currentTimeMillis() - 1000L);

        assertFalse(PurchaseUtils.isVip());
        assertNull(PurchaseUtils.getValidSubsRecord());
    }

    @Test
    public void expiredLocalRecordsAreRemoved() {
        long now = System.currentTimeMillis();
        PurchaseManager manager = PurchaseManager.getInstance();
        // Three records: one stamped 25 hours ago, one whose third argument is one second in the
        // past, and one stamped an hour ago. Only the last is expected to survive.
        manager.saveLocalRecord("old_gift", now - 25L * 60 * 60 * 1000, 0);
        manager.saveLocalRecord("past_gift", 0, now - 1000L);
        manager.saveLocalRecord("fresh_gift", now - 60L * 60 * 1000, 0);

        // removeExpiredRecords both returns the removed records and drops them from what
        // getLocalGainedRecords reports.
        List<PurchaseRecord> removed = manager.removeExpiredRecords();

        assertEquals(2, removed.size());
        List<PurchaseRecord> kept = manager.getLocalGainedRecords();
        assertEquals(1, kept.size());
        assertEquals("fresh_gift", kept.get(0).getSku());
    }
}
