package com.i;

/**
 * Interstitial callbacks; the constants are the network names passed as network.
 */
public interface iIntertial {
    String FAN = "fb";
    String ADMOB = "admob";
    String IRON = "iron";
    String OPEN_ADS = "openads";

    void onAdLoaded(String param, String network);

    void onAdDismiss(String param, String network);

    void onAdFailed(String param, String network);
}
