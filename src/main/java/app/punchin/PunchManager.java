/*
 * Tracks per-product check-in counts, last check-in times and redeemed flags in preferences, each
 * keyed by the product id appended to a fixed prefix. tryPunchIn gates entry to the check-in
 * screen. It refuses when the sku is empty, the entitlement is already unlocked or the product was
 * redeemed. Otherwise it counts at most one check-in per day, up to three, before launching the
 * screen.
 */
package app.punchin;

import android.content.Context;
import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.loginpro.uiyujkyhjg.PunchiMovieInActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.util.TimeUtils;
import app.util2.PrefsUtils;

/**
 * 签到次数与兑换记录管理
 */
public class PunchManager {
    public static final String TAG = "c";
    public static PunchManager instance;

    /**
     * Lazily creates the shared instance; it has no fields of its own, so all data lives in
     * preferences.
     */
    public static PunchManager getInstance() {
        if (instance == null) {
            synchronized (PunchManager.class) {
                if (instance == null) {
                    instance = new PunchManager();
                }
            }
        }
        return instance;
    }

    public boolean isLimitReached(int productId) {
        return getPunchCount(productId) >= 3;
    }

    public int getRemainingCount(int productId) {
        // Three minus the stored count; for example, one check-in leaves 2.
        return 3 - getPunchCount(productId);
    }

    public boolean isRedeemed(int productId) {
        return PrefsUtils.getBoolean("punch_in_redeem_record_" + productId, false);
    }

    public int getPunchCount(int productId) {
        return PrefsUtils.getInt("punch_in_count_" + productId, 0);
    }

    public long getLastPunchTime(int productId) {
        return PrefsUtils.getLong("punch_in_time_" + productId, 0L);
    }

    public void markRedeemed(int productId) {
        PrefsUtils.putBoolean("punch_in_redeem_record_" + productId, true);
    }

    public boolean tryPunchIn(Context context, String sku, int productId) {
        if (TextUtils.isEmpty(sku)) {
            Logger.debug(TAG, "sku = null!");
            return false;
        }
        if (DownloadStateManager.getInstance().isUnlocked()) {
            Logger.debug(TAG, "已是会员!");
            return false;
        }
        if (PunchManager.getInstance().isRedeemed(productId)) {
            Logger.debug(TAG, "已兑换过该商品!");
            return false;
        }
        int count = getPunchCount(productId);
        // Counting needs fewer than three check-ins and a stored time not on today's date. For
        // example, count 1 with yesterday's time fires pmt_banner_checkin2 and becomes 2.
        if (count < 3) {
            long lastTime = getLastPunchTime(productId);
            if (!TimeUtils.isSameDay(lastTime, System.currentTimeMillis())) {
                Logger.debug(TAG, "签到次数未超过3次! count=" + count);
                TrackEventUtils.trackEvent("pmt_banner_checkin" + (count + 1), "banner_id", String.valueOf(productId));
                // tryPunchIn does not store the time itself; the day test reads whatever
                // setLastPunchTime last wrote.
                incrementPunchCount(productId);
            }
        }
        // Past the three guards the screen launches and true is returned even when nothing was
        // counted, such as a second visit on the same day or a visit after the third check-in.
        Logger.debug(TAG, "满足签到条件!!");
        PunchiMovieInActivity.launch(context, sku, productId);
        return true;
    }

    public void incrementPunchCount(int productId) {
        PrefsUtils.putInt("punch_in_count_" + productId,
                PrefsUtils.getInt("punch_in_count_" + productId, 0) + 1);
    }

    public void setLastPunchTime(int productId, long timestamp) {
        PrefsUtils.putLong("punch_in_time_" + productId, timestamp);
    }
}
