/*
 * Decides when the rating dialog may appear and keeps that state as a RatingRecord, stored as Gson
 * JSON under the preference key rating_show_record. shouldShowRating loads the record and applies
 * its checks in order. showRatingDialog, showRating and showRatingWithRoute each call it before
 * building a RatingDialog, whose constructor calls recordRatingShown. recordRatingShown and
 * disableRating each load the record, change it and write the whole record back. openGooglePlay
 * tries the Play Store app first, then any browser, and otherwise only logs.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.google.gson.Gson;

import app.logging2.Logger;
import app.util.StorageUtils;
import app.util2.PrefsUtils;

import java.util.List;

public class RatingManager {
    public static final String TAG = "e";

    public static RatingManager instance;

    public static RatingManager getInstance() {
        if (instance == null) {
            synchronized (RatingManager.class) {
                if (instance == null) {
                    instance = new RatingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whether a dialog was shown. A dismiss listener is attached only when one is given.
     */
    public boolean showRatingDialog(Context context, boolean isOutFromShare, DialogInterface.OnDismissListener listener) {
        if (shouldShowRating(isOutFromShare)) {
            Dialog dialog = new RatingDialog(context);
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            dialog.show();

            return true;
        }
        return false;
    }

    public void disableRating() {
        // Count and last-show time are kept; only the open flag is cleared.
        RatingRecord record = loadRecord();
        record.setOpen(false);
        PrefsUtils.putString("rating_show_record", new Gson().toJson(record));
    }

    public void recordRatingShown() {
        RatingRecord record = loadRecord();
        // A closed record is left untouched, so neither the count nor the time advances after the
        // prompt is disabled.
        if (record == null || !record.isOpen()) return;

        record.setCount(record.getCount() + 1);
        record.setPreShowTime(System.currentTimeMillis());
        // Example: a count of 1 becomes 2, which closes the record in the same write.
        if (record.getCount() >= 2) {
            record.setOpen(false);
        }

        PrefsUtils.putString("rating_show_record", new Gson().toJson(record));
    }

    @SuppressLint("StringFormatInvalid")
    public void requestStoreReview(Context context) {
        // Despite its name, this only hands off to StorageUtils.sendFeedbackEmail.
        StorageUtils.sendFeedbackEmail(context);
    }

    public boolean showRating(Context context, boolean isOutFromShare) {
        return showRatingDialog(context, isOutFromShare, null);
    }

    /**
     * The back route runs only from the dialog's cancel listener (cancel button, close image or
     * Back), never after a rating. A backRoute of 3 opens the main activity with
     * from=share_activity; any other value opens imovieprofreeActivity.
     */
    public boolean showRatingWithRoute(Context context, boolean isOutFromShare, final int backRoute) {
        boolean shouldShow = shouldShowRating(isOutFromShare);
        if (shouldShow) {
            RatingDialog ratingDialog = new RatingDialog(context);
            ratingDialog.setCancelListener(() -> {
                if (backRoute == 3) {
                    Intent intent = new Intent(context, iMoviedfgdfMainActivity.class);
                    intent.putExtra("from", "share_activity");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, imovieprofreeActivity.class));
                }
            });
            ratingDialog.show();
        }
        return shouldShow;
    }

    public void openGooglePlay(Context context) {
        String pkgName = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
        // Pinning the package means the first intent resolves only when the Play Store app is
        // installed.
        intent.setPackage("com.android.vending");

        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else if (isBrowserAvailable(context)) {
            String url = "https://play.google.com/store/apps/details?id=" + pkgName;
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Logger.debug(TAG, "跳转googlePlay失败,没有googlePlay app和浏览器");
        }
    }

    /**
     * Checks run in this order: the open flag, then the count of at least 2, then 48 h since the
     * last show, then the install age for share exits. The first check that fails returns false.
     */
    public final boolean shouldShowRating(boolean isOutFromShare) {
        RatingRecord record = loadRecord();

        if (!record.isOpen()) {
            Logger.debug(TAG, "Rating Open: false");
            return false;
        }

        int showCount = record.getCount();
        // A record reaching this point with a count of 2 or more is also closed and saved, so
        // later calls stop at the open check.
        if (showCount >= 2) {
            record.setOpen(false);
            PrefsUtils.putString("rating_show_record", new Gson().toJson(record));
            Logger.debug(TAG, "次数超过2次: " + showCount);
            return false;
        }

        // A fresh record has preShowTime 0, so the elapsed time is huge and this check passes on
        // the first show.
        long preShowTime = record.getPreShowTime();
        // 48 × 60 × 60 × 1000 = 172,800,000 ms. Example: a show 47 h ago returns false.
        if (System.currentTimeMillis() - preShowTime < 48 * 60 * 60 * 1000L) {
            Logger.debug(TAG, "时间间隔小于48h: " + ((System.currentTimeMillis() - preShowTime) / 1000 / 60 / 60));
            return false;
        }

        if (isOutFromShare) {
            PackageInfo packageInfo = StorageUtils.getAppPackageInfo();
            // If the package info cannot be read, the install-age check is skipped and the prompt
            // is allowed.
            if (packageInfo != null) {
                long firstInstallTime = packageInfo.firstInstallTime;
                // 72 h = 259,200,000 ms. The log divides further, so it prints whole days rather
                // than hours.
                if (System.currentTimeMillis() - firstInstallTime < 72 * 60 * 60 * 1000L) {
                    Logger.debug(TAG, "判断应用安装时长: " + ((System.currentTimeMillis() - firstInstallTime) / 1000 / 60 / 60 / 24));
                    return false;
                }
            }
        }

        return true;
    }

    public final RatingRecord loadRecord() {
        RatingRecord record;
        // A missing entry reads as an empty string and yields a new record: open, count 0, time 0.
        String string = PrefsUtils.getString("rating_show_record", "");
        if (!TextUtils.isEmpty(string)) {
            record = new Gson().fromJson(string, RatingRecord.class);
        } else {
            record = new RatingRecord();
        }
        return record;
    }

    public final boolean isBrowserAvailable(Context context) {
        if (context == null) return false;

        boolean canOpen = false;
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (activities != null && activities.size() > 0) {
            canOpen = true;
        }
        return canOpen;
    }

    public final boolean canHandleIntent(Context context, Intent intent) {
        // A null intent counts as unhandled. Otherwise any activity matching the intent, with a
        // null list treated as empty, makes this true.
        if (intent == null) return false;

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.GET_INTENT_FILTERS);

        return ((resolveInfos == null) ? 0 : resolveInfos.size()) > 0;
    }
}
