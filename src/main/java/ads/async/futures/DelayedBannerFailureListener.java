/*
 * Completion callback for a delayed banner load: on success it tells the resulting adapter the ad
 * loaded; on failure it builds an error parcel, notifies the banner's listener, and then logs the
 * error code.
 */
package ads.async.futures;

import net.weldelin.add.gym.internal.ads.AdErrorParcel;

public final class DelayedBannerFailureListener implements FailureListener {
    public final DelayedBannerAd bannerAd;

    public DelayedBannerFailureListener(DelayedBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public final void onFailure(Throwable error) {
        AdErrorParcel adError = DelayedBannerAd.getFailureFactory(bannerAd).get().create(error);
        DelayedBannerAd.getListener(bannerAd).onAdLoadFailed(adError);
        ErrorLogger.logError(adError.errorCode, error,
                "DelayedBannerAd.onFailure");
    }

    @Override
    public final void onSuccess(Object obj) {
        ((AdapterInterface) obj).onAdLoaded();
    }
}
