/*
 * Builds and drives the settings screen. initViews finds the rows and buttons and sends all their
 * clicks to this activity's onClick, which picks an action by view id: it can navigate, open links
 * in a browser, send feedback email, open the store page for rating, open the store screen once
 * storage access is granted, or restore purchases. A restore shows buyDialog and calls
 * RestoreHelper.restore(). Later, onPurchasesRestored closes the dialog after a one-second delay
 * and acknowledges any purchases that are not yet acknowledged. The VIP row is hidden or shown
 * from the VIP state in initViews and again in each onResume. tvVersion is assigned by
 * SettingiMovieActivity_ViewBinding, not by initViews.
 */
package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.c.Action;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.StoreiMovieActivity;
import com.belnebex.promovie.applemoviemaker.persionnal.CenteriOmvieActivity;
import com.belnebex.promovie.applemoviemaker.persionnal.FBLogActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.core.AppContext;
import ui.base.BaseActivity;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.util2.PermissionUtils;
import app.entitlement.DownloadStateManager;
import app.entitlement.UserManager;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.promo.PromoLinks;
import app.dialog2.LoadingDialog;
import common.editor.main.ui.settings.MainTrackVerticalListener;
import common.editor.main.ui.settings.SelectClipListener;
import app.util.LayoutUtils;
import app.util.StorageUtils;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class SettingiMovieActivity extends BaseActivity<SelectClipListener> implements MainTrackVerticalListener, View.OnClickListener {
    /**
     * Request code passed with the storage permission request in requestStoragePermission.
     */
    private static final int REQUEST_CODE_STORAGE_ACTION = 1010;

    public ImageButton backButton;
    public TextView tvVersion;
    /**
     * Views grouped for the VIP promotion; hidden once the user counts as VIP.
     */
    public Group vipGroup;
    public SettingsItemView memberCenterItem;
    public SettingsItemView npsItem;
    public SettingsItemView materialItem;
    public SettingsItemView buyItem;
    public SettingsItemView feedbackItem;
    public SettingsItemView rateItem;
    public SettingsItemView agreementItem;
    public SettingsItemView privacyItem;
    public SettingsItemView aboutUsItem;
    public View loadingView;

    public ImageButton shareInsButton;
    public ImageButton shareYoutubeButton;
    public ImageButton shareFacebookButton;
    public ImageButton shareTwitterButton;

    /**
     * Created on the first restore tap and reused afterwards; closed by dismissBuyDialog when a
     * restore result arrives and in onDestroy.
     */
    public LoadingDialog buyDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_settings_back);
        vipGroup = findViewById(R.id.group_item_vip);
        npsItem = findViewById(R.id.si_item_nps);
        memberCenterItem = findViewById(R.id.si_member_center);
        materialItem = findViewById(R.id.si_item_material);
        buyItem = findViewById(R.id.si_item_buy);
        feedbackItem = findViewById(R.id.si_item_feedback);
        rateItem = findViewById(R.id.si_item_rate);
        privacyItem = findViewById(R.id.si_item_privacy);
        agreementItem = findViewById(R.id.si_item_agreement);
        aboutUsItem = findViewById(R.id.si_item_aboutus);
        loadingView = findViewById(R.id.lyt_setting_loading);

        shareInsButton = findViewById(R.id.ib_share_ins);
        shareYoutubeButton = findViewById(R.id.ib_share_youtube);
        shareFacebookButton = findViewById(R.id.ib_share_facebook);
        shareTwitterButton = findViewById(R.id.ib_share_twitter);

        // tvVersion is not looked up here; it relies on the assignment made in
        // SettingiMovieActivity_ViewBinding.
        tvVersion.setText(getString(R.string.settings_version, StorageUtils.getVersionName()));

        // The NPS row is shown only for the "en" language; in every other language it is hidden
        // and gets no click listener.
        if ("en".equals(LayoutUtils.getLanguage())) {
            npsItem.setVisibility(View.VISIBLE);
            npsItem.setOnClickListener(this);
        } else {
            npsItem.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        memberCenterItem.setOnClickListener(this);
        // The VIP entry view is not kept in a field; its clicks reach onClick under
        // R.id.ic_item_vip.
        findViewById(R.id.ic_item_vip).setOnClickListener(this);
        materialItem.setOnClickListener(this);
        buyItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        shareInsButton.setOnClickListener(this);
        shareYoutubeButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareTwitterButton.setOnClickListener(this);


        // Only hides the group here; onResume recomputes it with the extra confirmation check, so
        // a VIP without confirmation sees the group again.
        if (DownloadStateManager.getInstance().isVip()) {
            vipGroup.setVisibility(View.GONE);
        }

        // The observer is tied to this activity's lifecycle, so it stops receiving events when the
        // activity is destroyed.
        observeNpsSurvey();
    }

    @Override
    public SelectClipListener createPresenter() {
        return new SelectClipListener();
    }

    @Override
    public void initData() {
    }

    /**
     * Opens the store screen directly when neither storage permission is denied. Otherwise it
     * requests both permissions, and the answer arrives in onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        String[] requirePermissions = new String[2];
        requirePermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        requirePermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = PermissionUtils.getDeniedPermissions(this, requirePermissions);

        // An empty result from getDeniedPermissions means both permissions are already granted.
        if (permissions.length < 1) {
            startActivity(new Intent(this, StoreiMovieActivity.class));
        } else {
            ActivityCompat.requestPermissions(this, requirePermissions, REQUEST_CODE_STORAGE_ACTION);
        }
    }

    public final void dismissBuyDialog() {
        // buyDialog stays null until the first restore tap, and checking isShowing skips a dialog
        // that is already closed.
        if (buyDialog != null && buyDialog.isShowing()) {
            buyDialog.dismiss();
        }
    }

    public final void sendFeedbackEmail() {
        String osVersion = StorageUtils.getOsVersion();
        String modelName = StorageUtils.getModel();
        String brandName = StorageUtils.getBrand();
        // For example, OS "13", version code 42, model "M1" and brand "B" give
        // "android:13-ver:42-M1:B", which is inserted into the email body.
        String deviceInfo = "android:" + osVersion + "-ver:" + StorageUtils.getVersionCode() + "-" + modelName + ":" + brandName;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));

        // The recipient from resources replaces the address set above
        emailIntent.setData(Uri.parse(getString(R.string.email_to)));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.email_address));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content, deviceInfo));
        // Without a mail app, startActivity would throw, so a toast is shown instead.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        } else {
            Toast.makeText(this, R.string.no_email, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasesRestored(List<Purchase> purchases) {
        // Null and empty lists both count as a failed restore. The dialog stays up for one more
        // second, and then the failure toast is shown.
        if (purchases == null || purchases.isEmpty()) {
            // Posting through loadingView runs the closing and the toast on the UI thread after
            // 1000 ms.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissBuyDialog();
                    ToastUtils.showText(AppContext.getInstance().getContext(), ColorUtils.getString((R.string.market_restore_failed)));
                }
            }, 1000);
            return;
        }
        // On success, the delayed toast is only scheduled, so the acknowledgement loop below runs
        // before the dialog closes.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissBuyDialog();
                ToastUtils.showText(AppContext.getInstance().getContext(), ColorUtils.getString((R.string.market_restore_success)));
            }
        }, 1000);
        // Acknowledge every restored purchase that is not acknowledged yet; the result is ignored
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                continue;
            }
            PurchaseManager.getInstance().acknowledgePurchase2(
                    purchase,
                    result -> {
                    });
        }
    }

    public final void openMarketForRating() {
        try {
            // The market scheme needs a store app to handle it; if none does, startActivity throws
            // and the catch shows a toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK opens the store page as its own task.
            goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goMarket);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.settings_rate_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void openPremium() {
        Action.intentToPremium(SettingiMovieActivity.this);
    }

    public final void observeNpsSurvey() {
        // Any event on this key sets the preference flag to true; the event data is ignored.
        LiveEventBus.get("submit_nps_satisfaction_survey")
                .observe(this, data -> {
                    PrefsUtils.putBoolean("nps_satisfaction_survey_submit", true);
                });
    }

    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        // The check asks whether any browser can handle http links, not whether it can handle this
        // particular url.
        if (isBrowserAvailable(this)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    public final boolean isBrowserAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 32);
        int size = infoList == null ? 0 : infoList.size();
        return size > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in initViews by view id; unknown ids do nothing.
        switch (view.getId()) {
            case R.id.iv_settings_back:
                finish();
                break;
            case R.id.ic_item_vip:
                openPremium();
                TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "setting-page");
                break;
            case R.id.si_item_material:
                requestStoragePermission();
                break;
            case R.id.si_item_buy:
                if (buyDialog == null)
                    buyDialog = new LoadingDialog(this);
                // The dialog is shown before the restore starts, so the later onPurchasesRestored
                // callback has something to close.
                buyDialog.show();
                RestoreHelper.restore();
                break;
            case R.id.si_item_feedback:
                sendFeedbackEmail();
                break;
            case R.id.si_item_rate:
                openMarketForRating();
                break;
            case R.id.si_item_privacy:
                openUrl(getString(R.string.settings_privacy_url));
                break;
            case R.id.si_item_agreement:
                openUrl(getString(R.string.settings_agreement_url));
                break;
            case R.id.si_item_aboutus:
                openUrl(getString(R.string.settings_about_us_url));
                break;
            case R.id.si_item_nps:
                PromoLinks.getInstance().openRatingActivity(this);
                break;
            case R.id.si_member_center:
                // Logged-in users go to the member center; everyone else goes to the login screen.
                if (UserManager.getInstance().isLogin()) {
                    CenteriOmvieActivity.start(this);
                } else {
                    FBLogActivity.start(this);
                }
                break;
            case R.id.ib_share_facebook:
                openUrl(getString(R.string.settings_facebook_share));
                break;
            case R.id.ib_share_twitter:
                openUrl(getString(R.string.settings_twitter_share));
                break;
            case R.id.ib_share_youtube:
                openUrl(getString(R.string.settings_youtube_share));
                break;
            case R.id.ib_share_ins:
                openUrl(getString(R.string.settings_ins_share));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // vipGroup is null until initViews has run, hence the guard. The group is hidden only when
        // the user is VIP and the VIP state is confirmed.
        if (vipGroup != null) {
            vipGroup.setVisibility(DownloadStateManager.getInstance().isVip() && PurchaseUtils.isVipConfirmed() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog keeps it from outliving the activity's window.
        dismissBuyDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length = grantResults.length;
        // An empty grant array, as when the request is cancelled, is treated as a refusal.
        if (length < 1) {
            ToastUtils.showShort(this, R.string.require_permission_tips);
            return;
        }

        // Walks the results from last to first, where 0 means granted. For [0, -1], index 1 fails
        // at once and shows the toast. For [0, 0], index 1 passes with length 1, then index 0
        // passes with length 0, which breaks out of the loop and opens the store.
        do {
            int grantResult = grantResults[--length];
            if (grantResult == 0) {
                if (length <= 0)
                    break;
            } else {
                ToastUtils.showShort(this, R.string.require_permission_tips);
                return;
            }
        } while (true);

        startActivity(new Intent(this, StoreiMovieActivity.class));
    }
}
