/*
 * Tests PunchManager's daily punch-in, its entry from the home banner, and how PunchPresenter
 * handles a purchase. setUp clears the three preferences kept for product 7 (count, last time and
 * redeem record) and turns VIP and unlocked off, so every test starts with the product never
 * punched. The first test goes through the real home activity, fed by a local store server. The
 * second calls tryPunchIn directly against the redeemed and unlocked checks. The third hands a
 * bought subscription to handlePurchases and watches the app-wide event bus.
 */
package app.punchin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belnebex.promovie.imovieaction.loginpro.uiyujkyhjg.PunchiMovieInActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util.ClickUtils;
import app.util2.PrefsUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

import static org.robolectric.Shadows.shadowOf;

/** The daily punch-in and the subscription it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PunchTest {
    /**
     * The product id carried by the store server's banner. Each preference key is a prefix plus
     * this id.
     */
    private static final int ID = 7;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        // Keys look like punch_in_count_7. Zeroing them, as here and in the next two lines, makes
        // PunchManager see the product as untouched.
        PrefsUtils.putInt("punch_in_count_" + ID, 0);
        PrefsUtils.putLong("punch_in_time_" + ID, 0L);
        PrefsUtils.putBoolean("punch_in_redeem_record_" + ID, false);
        // Both entitlement flags live in a singleton that outlives each test, so they are cleared
        // here.
        DownloadStateManager.getInstance().setVip(false);
        DownloadStateManager.getInstance().setUnlocked(false);
    }

    @Test
    public void homeBannerPunchesInAndOpensThePunchInPage() throws Exception {
        // the market serves home one banner: the punch-in offer of product ID
        LocalContentServer server = ContentTestSupport.startStoreServer();
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        ActivityController<imovieprofreeActivity> homeController = Robolectric.buildActivity(imovieprofreeActivity.class).setup();
        imovieprofreeActivity home = homeController.get();
        try {
            // The banner loads asynchronously. The server is stopped as soon as the one item is
            // in, since nothing after this uses the network.
            ContentTestSupport.idleUntil(() -> home.cycleView.getData().size() == 1);
        } finally {
            ContentTestSupport.stopStoreServer(server);
        }
        shadowOf(home).clearNextStartedActivities();
        // Robolectric does not lay out views on its own, so the banner is given a 1080 by 400 size
        // here before its page is clicked.
        home.cycleView.measure(1080, 400);
        home.cycleView.layout(0, 0, 1080, 400);
        // Resets ClickUtils' static last-click time, so the click below is not compared with one
        // made earlier.
        ClickUtils.lastClickTime = 0;
        home.cycleView.pager.getChildAt(0).performClick();

        // One click gives one punch with 2 still remaining, so this product's offer runs to 3
        // punches.
        assertEquals(1, PunchManager.getInstance().getPunchCount(ID));
        assertEquals(2, PunchManager.getInstance().getRemainingCount(ID));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PunchiMovieInActivity.class.getName(), started.getComponent().getClassName());
        // the page spans the title's day count and its discount
        ActivityController<PunchiMovieInActivity> controller = Robolectric.buildActivity(PunchiMovieInActivity.class, started).setup();
        PunchiMovieInActivity page = controller.get();
        // The title is a Spanned: its plain text equals the punchin_title string, and two
        // StyleSpans mark the day count and the discount.
        Spanned title = (Spanned) page.tvTopTitle.getText();
        assertEquals(page.getString(R.string.punchin_title), title.toString());
        assertEquals(2, title.getSpans(0, title.length(), StyleSpan.class).length);
        controller.pause().stop().destroy(); // the page stops listening to purchases
        homeController.pause().stop().destroy();
    }

    @Test
    public void proUsersAndRedeemedProductsAreNotOfferedThePunchIn() {
        // A redeemed product is refused even though the user is not pro.
        PunchManager.getInstance().markRedeemed(ID);
        assertFalse(PunchManager.getInstance().tryPunchIn(app, "pro_week_punch", ID));

        // Clearing the redeem record tests the second check on its own: an unlocked user alone is
        // refused too, and neither refused call counts a punch.
        PrefsUtils.putBoolean("punch_in_redeem_record_" + ID, false);
        DownloadStateManager.getInstance().setUnlocked(true);
        assertFalse(PunchManager.getInstance().tryPunchIn(app, "pro_week_punch", ID));
        assertEquals(0, PunchManager.getInstance().getPunchCount(ID));
    }

    @Test
    public void aBoughtPunchInSubscriptionUnlocksProAndTellsTheApp() throws Exception {
        // Collects every value posted on vip_status_changed. observeForever needs no lifecycle
        // owner, so a plain list records them.
        List<Boolean> events = new ArrayList<>();
        LiveEventBus.get("vip_status_changed", Boolean.class).observeForever(events::add);
        // price_amount_micros 1990000 is 1.99 in micros, matching the price string, and the type
        // subs marks a subscription.
        SkuDetails subs = new SkuDetails("{\"productId\":\"pro_week_punch\",\"type\":\"subs\",\"price\":\"$1.99\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\",\"title\":\"Pro\",\"description\":\"Pro\"}");
        Purchase bought = new Purchase("{\"productId\":\"pro_week_punch\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "s");

        new PunchPresenter().handlePurchases(Collections.singletonList(bought), subs);
        // Idling the main looper lets any work the call posted there run before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(DownloadStateManager.getInstance().isUnlocked());
        // Exactly one event, true, means the app was told once that pro became active.
        assertEquals(Collections.singletonList(true), events);
    }
}
