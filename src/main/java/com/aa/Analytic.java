/*
 * Logs an ad event to Firebase Analytics as one bundle entry, keyed by action, with the value
 * param + "@" + type, for example "open_ads@openads"; any exception is printed and ignored.
 */
package com.aa;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytic {

    public static void logEventAds(Context mContext, String event, String action, String type, String param) {
        try {
            Bundle bundle = new Bundle();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            bundle.putString(action, param + "@" + type);
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
