/*
 * Robolectric tests of restoring purchases: tapping the restore item in SettingiMovieActivity, a
 * purchase handed to PurchaseManager while Settings is open, and history records passed to
 * PurchaseUtils. setUp clears the stored subscription and the ever-subscribed flag and resets
 * DownloadStateManager, since all of them persist between tests.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghfghfghfghfg.SettingiMovieActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;

/** Restore purchases from Settings (RestoreHelper.restore asks Play Billing for the owned purchases and the history again). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestoreTest {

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
    public void restoreFromSettingsWithoutPlayStoreClosesItsDialogAndRestoresNothing() {
        Activity settings = Robolectric.buildActivity(SettingiMovieActivity.class).setup().get();
        // The restore item's click shows a loading dialog at once, before billing answers.
        settings.findViewById(R.id.si_item_buy).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Running the main looper for a second lets the billing connection attempt fail, since
        // Robolectric has no Play Store. The failure path then closes the dialog and shows its
        // toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(loading.isShowing());
        assertEquals(settings.getString(R.string.market_restore_failed), ShadowToast.getTextOfLatestToast());
        // A failed restore must leave VIP and the unlock flag off.
        assertFalse(PurchaseUtils.isVip());
        assertFalse(DownloadStateManager.getInstance().isUnlocked());
    }

    @Test
    public void aPurchaseBillingHandsToSettingsIsRestored() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingiMovieActivity.class).setup().get();
        Purchase owned = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"restored_item_test\",\"purchaseTime\":1,"
                + "\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "s");
        // Response code 0 (OK) arrives with an owned, acknowledged purchase, and the Settings
        // screen, already open, is expected to report the restore as a success.
        PurchaseManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(owned));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(settings.getString(R.string.market_restore_success), ShadowToast.getTextOfLatestToast());
        // The toast says success, yet this product must not make the user VIP.
        assertFalse(PurchaseUtils.isVip());
    }

    @Test
    public void aPastSubscriptionInTheHistoryIsRememberedButAPermanentProductUnlocks() throws Exception {
        PurchaseHistoryRecord oldWeek = new PurchaseHistoryRecord(
                "{\"productId\":\"pro_week\",\"purchaseTime\":1,\"purchaseToken\":\"a\"}", "s");
        // A weekly subscription found only in the history must set the ever-subscribed flag but
        // leave VIP off.
        PurchaseUtils.checkVipByHistoryRecord(Arrays.asList(oldWeek));
        assertTrue(PurchaseUtils.hasEverSubsPro());
        assertFalse(PurchaseUtils.isVip());

        PurchaseHistoryRecord lifetime = new PurchaseHistoryRecord(
                "{\"productId\":\"" + PurchaseUtils.PERMANENT_SKU + "\",\"purchaseTime\":2,\"purchaseToken\":\"b\"}", "s");
        // PERMANENT_SKU in the history turns VIP on, and the change must also reach
        // DownloadStateManager's own VIP flag.
        PurchaseUtils.checkVipByHistoryRecord(Arrays.asList(lifetime));
        assertTrue(PurchaseUtils.isVip());
        assertTrue(DownloadStateManager.getInstance().isVip());
    }
}
