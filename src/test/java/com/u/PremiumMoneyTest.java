package com.u;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.c.Find;
import com.c.PreferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** J27: the premium page asks the anjlab billing processor, which finds no subscription; the user stays free. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PremiumMoneyTest {

    @Test
    public void premiumPageLeavesTheUserFreeAndCloses() {
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity activity = controller.get();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertFalse(PreferUtils.isPurchaseApp(activity));

        View close = activity.findViewById(Find.findViewId(activity, "btn_close_premium_activity"));
        close.performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
