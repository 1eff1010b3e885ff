/*
 * Process-wide holder for loaded native ads and the entry point for showing rewarded ads. The
 * single instance is created lazily through a holder class. The load callback reads the ad list it
 * owns, release clears it, and getAdList hands it out directly. Rewarded ads are delegated to
 * RewardAdManager, whose callback is translated into this class's RewardCallback.
 */
package app.ad.load;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cydalin.mid.utils.CollectionUtils;

import app.ad.reward.RewardAdManager;
import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final String TAG = "a";

    /**
     * getAdList returns this list itself, so changes a caller makes to the returned list also
     * change it here.
     */
    private List<UnifiedNativeAd> ads = new ArrayList<>();

    /**
     * Class initialisation creates the instance on first access and is thread-safe without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static String getTag() {
        return TAG;
    }

    public static AdManager getInstance() {
        return AdManager.InstanceHolder.INSTANCE;
    }

    private AdManager() {
    }

    /**
     * Delegates with a cache size of 1.
     */
    public void loadAd(@NonNull Context context) {
        loadAd(context, 1);
    }

    public void loadAd(@NonNull Context context, int cacheSize) {

    }

    public interface RewardCallback {
        void onFailure();

        void success();
    }

    /** Shows the rewarded ad that RewardAdManager loads; the listener hears the shown ad's events. */
    public void showRewardedAd(Activity activity, final RewardCallback callback,
                               RewardAdManager.RewardAdInteractionListener listener) {
        // Maps success to success and onAdFailed to onFailure. The callback must be non-null,
        // because it is called without a check.
        RewardAdManager.getInstance().showRewardedAd(activity, new RewardAdManager.AdLoadCallback() {
            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void onAdFailed() {
                callback.onFailure();
            }
        }, listener, true);
    }

    /** Drops the loaded ads (cacheSize names the ad cache being released). */
    public void release(int cacheSize) {
        ads.clear();
    }

    public boolean hasAds() {
        return !CollectionUtils.isEmpty(getAdList());
    }

    /**
     * When the field is null, a new empty list is returned, and adding to that list does not reach
     * the manager.
     */
    public List<UnifiedNativeAd> getAdList() {
        return ads == null ? new ArrayList<>() : ads;
    }
}
