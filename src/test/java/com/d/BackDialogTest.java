/*
 * Checks the exit dialog when the ad network fills nothing. The ad type is stored, the exit ad is
 * requested and the looper is drained, and the shared exit-ad view must still be null. The shown
 * dialog must then leave its native-ad slot empty, and its no button must close just the dialog
 * while the activity keeps running.
 */
package com.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.a.native_ads.NativeAM;
import com.c.Find;
import com.c.PreferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The exit dialog asks the ad network for its native ad; none comes and the dialog works without it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackDialogTest {

    @Test
    public void exitDialogShowsWithoutAnAdWhenNoneIsFilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferUtils.setTypeAds(activity, "admob");

        NativeAM.initAdMobExitApp(activity);
        // Runs whatever the request posted to the main looper, so the null check below sees the
        // outcome of the request and not a callback still pending.
        ShadowLooper.idleMainLooper();
        assertNull(NativeAM.adViewExitApp);

        BackDialog dialog = new BackDialog(activity);
        dialog.show();
        ViewGroup slot = dialog.findViewById(Find.findViewId(activity, "native_ads"));
        assertEquals(0, slot.getChildCount());

        dialog.findViewById(Find.findViewId(activity, "btn_no")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
