package com.i;

/**
 * Interstitial callbacks; the constants are the network names passed as nameAds.
 */
public interface iIntertial {
    String FAN = "fb";
    String ADMOB = "admob";
    String IRON = "iron";
    String OPEN_ADS = "openads";

    void onAdLoaded(String nameAds, String code);

    void onAdDismiss(String nameAds, String code);

    void onAdFailed(String nameAds, String error);
}
