/*
 * One shared instance, created on first use, drives the rewarded ads. Its four rewarded entry
 * points all call showRewardedAd, which loads a fresh ad and shows it as soon as it arrives. They
 * differ only in the failure reporter chosen and whether an interaction listener is passed. The
 * free-reward methods pair a stored project id with a stored save time, and a reward counts only
 * for that project within a day of the last save. Both saves write one shared time key, and
 * NativeAdLoadListener fills the native ad list through the package-private setter.
 */
package app.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.c.PreferUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.util.ProjectManager;
import app.util2.PrefsUtils;

import java.util.List;

/**
 * The reward offers (watermark, store, export, store item) load an AdMob rewarded ad and show it:
 * the callback hears success once the user earned the reward, onAdFailed when none loads or it
 * can't show, and the screen's interaction listener hears the shown ad's events. The native pair
 * (loadNativeAd, showAdDialog) and loadRewardVideo load nothing. The free-reward bookkeeping is kept
 * in preferences.
 */
public class RewardAdManager {
    private List rewardAds;
    private List nativeAds;
    private List filterAds;

    /**
     * AdRenderListener calls onAdClicked and onAdRendered, and SelectionListener calls
     * onSelectedIndex.
     */
    public interface AdInteractionListener {
        void onAdClicked();
        void onAdRendered(View view, float width, float height);
        void onSelectedIndex(int position);
    }

    public interface AdLoadCallback {
        void success();
        void onAdFailed();
    }

    /** A shown rewarded ad's events, as the screens that offer one hear them. */
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verified, int amount, String name);
        void onSkippedVideo();
    }

    private static class SingletonHolder {
        private static final RewardAdManager instance = new RewardAdManager();
    }

    public static RewardAdManager getInstance() {
        return SingletonHolder.instance;
    }

    public void loadNativeAd(Context context, AdLoadCallback callback) {
        // No-op
    }

    /**
     * Despite the name, this shows the ad as soon as it loads. The true flag sends a failed load
     * to the reporter that records a tracking event.
     */
    public void loadFilterAd(Context context, AdLoadCallback callback, RewardAdInteractionListener listener) {
        showRewardedAd(context, callback, listener, true);
    }

    public void loadRewardVideo(Context context, AdLoadCallback callback) {
        // No-op
    }

    public void showAdDialog(Context context, int selectAdIndex, final AdInteractionListener listener) {
        // No-op
    }

    /**
     * The 1080p and watermark offers use the reward-video failure path, which records no tracking
     * event.
     */
    public void show1080pRewardAd(Context context, AdLoadCallback callback, RewardAdInteractionListener listener) {
        showRewardedAd(context, callback, listener, false);
    }

    public void showWatermarkRewardAd(Context context, AdLoadCallback callback, RewardAdInteractionListener listener) {
        showRewardedAd(context, callback, listener, false);
    }

    public void showFilterAd(Context context, AdLoadCallback listener) {
        showRewardedAd(context, listener, null, true);
    }

    /**
     * A failed load is reported through the store's filter listener or the reward video one. The
     * shown ad's events reach the interaction listener, when there is one.
     */
    public void showRewardedAd(final Context context, final AdLoadCallback callback,
                               final RewardAdInteractionListener listener, final boolean filter) {
        // A new ad object is built on every call, with the unit id read from PreferUtils; no
        // loaded ad is kept between offers.
        final RewardedAd ad = new RewardedAd(context, PreferUtils.getIdRewardedAdmob(context));
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Showing needs an Activity. With any other context the loaded ad is dropped and
                // onAdFailed is called directly, bypassing the failure reporters and their
                // tracking.
                if (!(context instanceof Activity)) {
                    callback.onAdFailed();
                    return;
                }
                ad.show((Activity) context, new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // The listener hears onVideoComplete, then onRewardVerify with verified
                        // always true and the ad's reward amount and type. success reaches the
                        // callback even when there is no listener.
                        if (listener != null) {
                            listener.onVideoComplete();
                            listener.onRewardVerify(true, reward.getAmount(), reward.getType());
                        }
                        callback.success();
                    }

                    @Override
                    public void onRewardedAdFailedToShow(AdError error) {
                        if (listener != null) listener.onVideoError();
                        callback.onAdFailed();
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        // Closing tells only the listener, so a user who closes before earning the
                        // reward leaves the callback with neither success nor onAdFailed.
                        if (listener != null) listener.onAdClose();
                    }
                });
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
                if (filter) {
                    new FilterRewardAdListener(RewardAdManager.this, callback).onError(error.getCode(), error.getMessage());
                } else {
                    new RewardVideoAdListener(RewardAdManager.this, callback).onError(error.getCode(), error.getMessage());
                }
            }
        });
    }

    /**
     * Records the current project and the time. The time goes under the same key the watermark
     * save uses, so either save restarts both windows.
     */
    public void saveFree1080p() {
        PrefsUtils.putString("project_id_1080P", ProjectManager.getInstance().getCurrentProjectId());
        PrefsUtils.putLong("freeRemoveWatermarkTime",System.currentTimeMillis());
    }

    public void saveFreeWatermark() {
        PrefsUtils.putString("project_id_freeRemoveWatermark", ProjectManager.getInstance().getCurrentProjectId());
        PrefsUtils.putLong("freeRemoveWatermarkTime",System.currentTimeMillis());
    }

    public boolean isFreeWatermarkForCurrentProject() {
        String projectId = PrefsUtils.getString("project_id_freeRemoveWatermark", "");
        return projectId.equals(ProjectManager.getInstance().getCurrentProjectId()) && isFreeWatermarkValid();
    }

    public boolean isFree1080pForCurrentProject() {
        String projectId = PrefsUtils.getString("project_id_1080P", "");
        return projectId.equals(ProjectManager.getInstance().getCurrentProjectId()) && isFree1080pValid();
    }

    public boolean isFreeWatermarkValid() {
        String projectId = PrefsUtils.getString("project_id_freeRemoveWatermark", "");
        long time = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
        // The window is 24*60*60*1000 = 86,400,000 ms. A save 23 hours ago differs by 82,800,000
        // and passes if an id is stored; one 25 hours ago differs by 90,000,000 and fails.
        // Math.abs also rejects a time more than a day ahead. With no stored time, the default 0
        // makes the difference the whole current time, so it fails.
        return Math.abs(time - System.currentTimeMillis()) > 24 * 60 * 60 * 1000 ? false : !TextUtils.isEmpty(projectId);
    }

    public boolean isFree1080pValid() {
        String projectId = PrefsUtils.getString("project_id_1080P", "");
        long time = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
        // Reads the shared time key, so a later watermark save also renews this window while a
        // 1080p project id is stored.
        return Math.abs(time - System.currentTimeMillis()) > 24 * 60 * 60 * 1000 ? false : !TextUtils.isEmpty(projectId);
    }

    public void onStatusChanged(int code) {
    }

    /**
     * Returns the manager's own list, which NativeAdLoadListener clears and refills in place; it
     * is null until the first non-empty native load.
     */
    public List getNativeAds() {
        return nativeAds;
    }

    void setNativeAds(List nativeAds) {
        this.nativeAds = nativeAds;
    }

    public List getFilterAds() {
        return filterAds;
    }
}
