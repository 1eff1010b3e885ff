/*
 * Each getter returns a fixed string literal: a license key and the product IDs for remove-ads,
 * weekly and monthly subscriptions, and a free trial.
 */
package com.c;

public class KeyPurchaseUtils {

    public static String getLicenseKey() {
        return "YOUR_BASE64_LICENSE_KEY";
    }

    public static String getIdRemoveAds() {
        return "remove_ads";
    }

    public static String getIdSubWeekly() {

        return "sub_weekly";
    }

    public static String getIdSubMonthly() {
        return "sub_monthly";
    }

    public static String getIdTrialFree() {
        return "trial_free";
    }

}
