/*
 * Banner ad callbacks for load, open, click and failure, each carrying the ad name.
 */
package com.i;

public interface iBanner {
    void onAdBannerLoaded(String nameAd, String code);

    void onAdBannerOpened(String nameAd, String code);

    void onAdBannerClicked(String nameAd, String code);

    void onAdBannerFailed(String nameAd, String error);
}
