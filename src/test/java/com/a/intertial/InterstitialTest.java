/*
 * Asks each of two ad networks for a full-screen ad through IntertialAds, with a listener that
 * records every callback as text. The test environment provides no ad, so only two failures are
 * expected, in call order. Each failure names the placement passed to its load call and its
 * network.
 */
package com.a.intertial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.i.iIntertial;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Interstitials ask AdMob or ironSource; no ad comes and the caller hears of the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialTest {

    @Test
    public void noFillFromEitherNetworkReportsTheFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        IntertialAds ads = new IntertialAds(new iIntertial() {
            @Override
            public void onAdLoaded(String param, String network) {
                events.add("loaded " + param + " " + network);
            }

            @Override
            public void onAdDismiss(String param, String network) {
                events.add("dismiss " + param + " " + network);
            }

            @Override
            public void onAdFailed(String param, String network) {
                events.add("failed " + param + " " + network);
            }
        });

        ads.LASFullAdMob(activity, "export", "unit-1");
        ads.LASFullIron(activity, "save", "app-key");
        // Idling the main looper runs any callbacks posted there before the events are compared.
        ShadowLooper.idleMainLooper();

        // Comparing the exact list also rules out any loaded or dismiss event.
        assertEquals(List.of("failed export admob", "failed save iron"), events);
    }
}
