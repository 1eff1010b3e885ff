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
            public void onAdLoaded(String nameAds, String code) {
                events.add("loaded " + nameAds + " " + code);
            }

            @Override
            public void onAdDismiss(String nameAds, String code) {
                events.add("dismiss " + nameAds + " " + code);
            }

            @Override
            public void onAdFailed(String nameAds, String error) {
                events.add("failed " + nameAds + " " + error);
            }
        });

        ads.LASFullAdMob(activity, "export", "unit-1");
        ads.LASFullIron(activity, "save", "app-key");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("failed export admob", "failed save iron"), events);
    }
}
