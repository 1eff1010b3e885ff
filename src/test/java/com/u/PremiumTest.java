/*
 * Walks from the home screen to the premium page and through one plan tap. The context holders are
 * filled by hand because the test runs under a plain Application. Home's premium button must start
 * the premium activity, and that intent is used to build the page. After the weekly row is tapped,
 * its selection mark must show while the stored purchase flag stays false, and the close button
 * must finish the page.
 */
package com.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.c.Find;
import com.c.PreferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.util2.PrefsUtils;

/** The premium page, opened from home's premium button; tapping a plan asks the anjlab billing processor, which sells nothing here; the user stays free. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PremiumTest {

    @Test
    public void premiumPageLeavesTheUserFreeAndCloses() {
        // home's premium button opens the page
        Application app = ApplicationProvider.getApplicationContext();
        // These are the same three calls as ContentTestSupport.initApp; they are needed because
        // the configured Application is the plain one, which fills none of them.
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        ActivityController<imovieprofreeActivity> homeController = Robolectric.buildActivity(imovieprofreeActivity.class).setup();
        Activity home = homeController.get();
        // Drops anything home started during its own set-up, so the next started activity read
        // below is the one the button tap caused.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btn_premium_main).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), page.getComponent().getClassName());

        // Built from the very intent home sent, so any extras home put in it reach the page.
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class, page).setup();
        PremiumActivity activity = controller.get();
        // Advances the main clock by 400 ms so delayed posts from the page's start run before the
        // tap.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);

        // the weekly plan's row starts the subscription, which the billing stand-in leaves unpaid
        activity.findViewById(Find.findViewId(activity, "btn_sub_weekly_full")).performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(Find.findViewId(activity, "img_select_sub_week")).getVisibility());
        assertFalse(PreferUtils.isPurchaseApp(activity));

        View close = activity.findViewById(Find.findViewId(activity, "btn_close_premium_activity"));
        close.performClick();
        assertTrue(activity.isFinishing());
        // Both controllers are torn down so neither activity's window outlives the test; home is
        // paused and stopped first so it goes through its full lifecycle.
        controller.destroy();
        homeController.pause().stop().destroy();
    }
}
