/*
 * Checks PromoManager's rules for the pop-up offer, then the whole path from splash through home
 * to the offer page, under Robolectric. setUp builds one offer config from JSON and clears the
 * stored record for that offer's id. The first two tests call isPopEligible, recordClick and
 * isConfigValid directly. The third test starts a local store server and runs the splash, home and
 * offer activities in order, checking what home starts each time it resumes. PromoManager is a
 * singleton, so the finally block releases it and resets the VIP flag, after stopping the server.
 */
package app.promo.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.imovieaction.loginpro.bean.PromotionConfig;
import com.belnebex.promovie.imovieaction.loginpro.loginpro.LoginproiMovieActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.assets.AssetCopier;
import app.base.AppContextProvider;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.core.AppContext;
import app.entitlement.DownloadStateManager;
import app.util2.PrefsUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

/** The market's pop-up offer over home, and when it may show again (its interval in hours and its number of showings). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromoTest {
    /**
     * The offer every test uses: id 41, one hour left, one showing and a 24-hour frequency. Tests
     * may change it freely because setUp rebuilds it each time.
     */
    private PromotionConfig config;

    @Before
    public void setUp() {
        // Both app-context holders are initialised before any manager singleton reads preferences
        // or resources.
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        // The first test's timestamps depend on pop_times 1 and pop_frequency 24. A click 25 hours
        // back is past one interval, but the single allowed showing is still used up.
        config = new Gson().fromJson("{\"id\":41,\"remaining_seconds\":3600,\"show_pages\":[2],"
                + "\"pop_config\":{\"pop_type\":1,\"pop_times\":1,\"pop_frequency\":24}}", PromotionConfig.class);
        // Empties the record kept under this offer's id, so each test starts as if the offer had
        // never been shown or clicked. The key uses the same 41 as the JSON.
        PrefsUtils.putString("promotion_id_41", "");
    }

    @Test
    public void anOfferShowsOncePerIntervalAndStopsAfterItsShowings() {
        // With the record cleared and 3600 seconds left, the offer is eligible before any click.
        PromoManager manager = PromoManager.getInstance();
        assertTrue(manager.isPopEligible(config));

        // A click stamped now falls inside the 24-hour interval, so the offer is held back.
        manager.recordClick(config, System.currentTimeMillis());
        assertFalse(manager.isPopEligible(config));

        // A click recorded 25 hours ago is past the interval, yet the offer stays ineligible
        // because pop_times 1 allows only one showing.
        manager.recordClick(config, System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        assertFalse(manager.isPopEligible(config));
    }

    @Test
    public void anEndedOfferNeverShows() {
        // Zero seconds left marks the offer as ended, so both the eligibility check and the config
        // check must reject it whatever clicks are recorded.
        config.remaining_seconds = 0;
        assertFalse(PromoManager.getInstance().isPopEligible(config));
        assertFalse(PromoManager.getInstance().isConfigValid(config));
    }

    @Test
    public void aProUsersStartShowsTheServedOfferOverHomeWhereBuyStaysUnpaidAndCloseReturnsHome() throws Exception {
        // the splash loads the offers for a purchased user only: the test's own purchase makes this one a weekly subscriber
        Application app = RuntimeEnvironment.getApplication();
        // Response code 0 is a successful billing result. The acknowledged pro_week purchase it
        // delivers becomes the subscription record that is checked again after Buy.
        PurchaseManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(
                new Purchase("{\"productId\":\"pro_week\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "s")));
        // Both preferences are written before the splash is built, so its start reads a returning
        // user and a splash video time of now.
        app.getSharedPreferences("config", 0).edit().putBoolean("is_new_user", false).commit();
        PrefsUtils.putLong("key_splash_video_time", System.currentTimeMillis());
        // The server serves the offers and the offer's picture. It is stopped in finally so a
        // failed assertion cannot leave it running.
        LocalContentServer server = ContentTestSupport.startStoreServer();
        try {
            // setup() runs create, start and resume, but the offers arrive asynchronously, so the
            // test idles until the singleton's promotions list is filled.
            Activity splash = Robolectric.buildActivity(SplashIMoiveActivity.class).setup().get();
            ContentTestSupport.idleUntil(() -> PromoManager.getInstance().promotions != null && !PromoManager.getInstance().promotions.isEmpty());
            // home's first start fetches the offer's picture; back on home, the offer opens over it
            ActivityController<imovieprofreeActivity> homeController = Robolectric.buildActivity(imovieprofreeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
            imovieprofreeActivity home = homeController.get();
            // The offer opens on a later resume, so the test waits until the picture file exists
            // in the external cache.
            ContentTestSupport.idleUntil(new File(app.getExternalCacheDir(), "downloaded_promotion_bg.png")::isFile);
            // Drops the intents started so far, so the next started activity is the one the coming
            // resume triggers.
            shadowOf(home).clearNextStartedActivities();
            // A full pause, stop, restart and resume cycle is the return to home that opens the
            // offer.
            homeController.pause().stop().restart().resume();
            Intent offer = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginproiMovieActivity.class.getName(), offer.getComponent().getClassName());
            // Home is stopped while the offer page is in front, as it would be under a started
            // activity.
            homeController.pause().stop();
            ActivityController<LoginproiMovieActivity> pageController = Robolectric.buildActivity(LoginproiMovieActivity.class, offer).setup();
            LoginproiMovieActivity page = pageController.get();
            // Buy runs the purchase path, which ends unpaid under the billing stand-in; Close ends the offer
            page.findViewById(R.id.im_action).performClick();
            // After Buy the page stays open and the recorded subscription is still the earlier
            // pro_week one.
            assertFalse(page.isFinishing());
            assertEquals("pro_week", PurchaseUtils.getValidSubsRecord().getSku());
            // Only Close finishes the page.
            page.findViewById(R.id.im_close).performClick();
            assertTrue(page.isFinishing());
            pageController.pause().stop().destroy();
            // back on home, within the offer's interval
            homeController.restart().resume();
            // Within the 24-hour interval, and with its one showing spent, the offer is not
            // started again.
            assertNull(shadowOf(home).getNextStartedActivity());
            homeController.pause().stop().destroy();
            ContentTestSupport.idleUntil(AssetCopier.copyDone::get); // the start's asset copy ends within this test
        } finally {
            ContentTestSupport.stopStoreServer(server);
            // The manager singleton and the VIP flag outlive the test, so both are reset here
            // after the server stops.
            PromoManager.getInstance().release();
            DownloadStateManager.getInstance().setVip(false);
        }
    }
}
