/*
 * Shows a check-in promotion screen for the check-in id and subscription SKU passed in the launch
 * intent, and sells that subscription from it. initView reads the extras first, then picks one of
 * two panels from PunchManager state. The finished panel also asks the presenter for SKU details.
 * The progress panel records today's check-in or warns about a repeat. onPunchQueryResult stores
 * the first returned product, which startPurchase needs before it can open the billing flow.
 * Purchase results come back through the PurchaseCallback methods; the activity registers as a
 * PurchaseManager listener in onStart and unregisters in onStop.
 */
package com.belnebex.promovie.imovieaction.loginpro.uiyujkyhjg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.billing.PurchaseManager;
import app.punchin.PunchManager;
import app.punchin.PunchPresenter;
import app.punchin.PunchView;
import app.util.TimeUtils;
import app.logging2.Logger;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import app.core.AppContext;
import app.toast.ToastUtils;
import ui.base.BaseActivity;

import java.util.List;

/**
 * Acts as the presenter's view and as a purchase callback; the presenter it uses comes from
 * createPresenter.
 */
public class PunchiMovieInActivity extends BaseActivity<PunchPresenter> implements PunchView, PurchaseManager.PurchaseCallback, View.OnClickListener {
    public static final String TAG = PunchiMovieInActivity.class.getSimpleName();
    public TextView tvCountTips, tvLeftCountTips, tvTopTitle, tvDoneCountTips, tvDoneTopTitle, tvRedeemCode;
    public ScrollView slGameDone;
    public ConstraintLayout clGameProgress;
    public ImageView imClose, imDoneClose, imProgressTips;
    /**
     * Extra keys written by launch and read back by readIntentExtras.
     */
    public static String tagSignInId = "tag_sign_in_id";
    public static String tagSignInSku = "tag_sign_in_sku";
    /**
     * Both are filled by readIntentExtras; signInId is -1 when the extra is absent, and it keys
     * every PunchManager lookup in this class.
     */
    public String productSku;
    public int signInId;
    public Button btnGetGift;
    /**
     * Assigned only in onPunchQueryResult, from the first SKU detail; it stays null until such a
     * query succeeds, and startPurchase will not open billing while it is null.
     */
    public SkuDetails proProduct;

    @Override
    public int getLayoutId() {
        return R.layout.activity_punchin_promotion;
    }

    @Override
    public void initView() {
        // Applies the dialog-style window animation before any content is set up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(lp);
        ScreenUtils.setStatusBarLightMode(this, true);
        // Must run before the PunchManager checks below, which all depend on signInId from the
        // intent.
        readIntentExtras();
        imClose = findViewById(R.id.im_close);
        imDoneClose = findViewById(R.id.im_done_close);
        btnGetGift = findViewById(R.id.btn_get_gift);
        slGameDone = findViewById(R.id.sl_game_done);
        clGameProgress = findViewById(R.id.cl_game_progress);
        tvCountTips = findViewById(R.id.tv_count_tips);
        tvDoneCountTips = findViewById(R.id.tv_done_count_tips);
        tvLeftCountTips = findViewById(R.id.tv_left_count_tips);
        imProgressTips = findViewById(R.id.im_progress_tips);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvDoneTopTitle = findViewById(R.id.tv_done_top_title);
        tvRedeemCode = findViewById(R.id.tv_redeem_code);
        // Limit reached: show the finished panel, highlight the total count, and request
        // subscription details so the gift button can open billing.
        if (PunchManager.getInstance().isLimitReached(signInId)) {
            clGameProgress.setVisibility(View.GONE);
            slGameDone.setVisibility(View.VISIBLE);
            int punchCount = PunchManager.getInstance().getPunchCount(signInId);
            String formattedString = ColorUtils.getFormattedString(R.string.punchin_done_count_tips, punchCount);
            tvDoneCountTips.setText(buildHighlightedText(formattedString, String.valueOf(punchCount), Typeface.BOLD_ITALIC, ColorUtils.getColor(R.color.cFFB45C)));
            // Skipped when the intent carried no SKU.
            if (!TextUtils.isEmpty(productSku)) {
                presenter.queryPunchRecords("subs", productSku);
            }
        } else {
            clGameProgress.setVisibility(View.VISIBLE);
            slGameDone.setVisibility(View.GONE);
            tvLeftCountTips.setText(ColorUtils.getFormattedString(R.string.punchin_left_count_tips, PunchManager.getInstance().getRemainingCount(signInId)));
            int punchCount = PunchManager.getInstance().getPunchCount(signInId);
            // Only a count of exactly 2 swaps the progress image; any other count keeps the
            // layout's default image.
            if (punchCount == 2) {
                imProgressTips.setImageResource(R.mipmap.sign_in_2);
            }
            String formattedString = ColorUtils.getFormattedString(R.string.punchin_count_tips, punchCount);
            tvCountTips.setText(buildHighlightedText(formattedString, String.valueOf(punchCount), Typeface.BOLD_ITALIC, ColorUtils.getColor(R.color.cFFB45C)));
            // Allows one check-in per calendar day. If the stored last time falls on today, only a
            // toast is shown. Otherwise the current time is stored as the last check-in.
            if (TimeUtils.isSameDay(PunchManager.getInstance().getLastPunchTime(signInId), System.currentTimeMillis())) {
                Logger.debug(TAG, "重复签到提示!!!");
                ToastUtils.showLong(this, R.string.punchin_repeat_sign_tips);
            } else {
                PunchManager.getInstance().setLastPunchTime(signInId, System.currentTimeMillis());
            }
        }
        String title = ColorUtils.getString(R.string.punchin_title);
        SpannableString spannableString = new SpannableString(title);
        // Both markers are found with indexOf in the localized title, so each span covers the
        // first '3' and the first '100%' in it. The same styled string is then set on both
        // headers.
        int start = title.indexOf("3");
        int end = title.indexOf("100%");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + "3".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.cFFB45C)), start, start + "3".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), end, end + "100%".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_FF0000)), end, end + "100%".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDoneTopTitle.setText(spannableString);
        tvTopTitle.setText(spannableString);
        // Shows the same fixed code that copyVerifyCode places on the clipboard.
        tvRedeemCode.setText("F1LM0RAG0C0DE");
        btnGetGift.setOnClickListener(this);
        imClose.setOnClickListener(this);
        imDoneClose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requests subscription details whenever the limit is reached; the answer arrives in
        // onPunchQueryResult.
        if (PunchManager.getInstance().isLimitReached(signInId)) {
            presenter.queryPunchRecords("subs", productSku);
        }
    }

    /**
     * Writes the fixed code to the system clipboard through the application context rather than
     * the activity, then shows a confirmation toast.
     */
    public final void copyVerifyCode() {
        ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("verifyCode", "F1LM0RAG0C0DE"));
        ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.copy_tips));
    }

    /**
     * Needs proProduct from a successful details query; until then it only shows a server-check
     * toast. The code is copied again before the billing flow opens, and this activity is passed
     * as the callback for the outcome.
     */
    public final void startPurchase() {
        if (proProduct == null) {
            ToastUtils.showShort(PunchiMovieInActivity.this, ColorUtils.getString(R.string.check_google_server_tips));
            return;
        }
        copyVerifyCode();
        PurchaseManager.getInstance().launchBillingFlow2(proProduct, this);
    }

    public final void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            productSku = intent.getStringExtra(tagSignInSku);
            signInId = intent.getIntExtra(tagSignInId, -1);
            Logger.debug(TAG, "mId = " + signInId + "  mSku = " + productSku);
        }
    }

    @Override
    public void onPunchQueryResult(boolean success, List<SkuDetails> data) {
        // Failures and empty lists are ignored. On success only the first entry is kept, and the
        // copy is posted to the main looper so its toast runs on the UI thread, whichever thread
        // delivered the result.
        if (success && !CollectionUtils.isEmpty(data)) {
            proProduct = data.get(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyVerifyCode();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both close icons finish the screen; the gift button starts the purchase.
        switch (v.getId()) {
            case R.id.im_close:
            case R.id.im_done_close:
                finish();
                break;
            case R.id.btn_get_gift:
                startPurchase();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop.
        PurchaseManager.getInstance().addListener((PurchaseManager.PurchaseCallback) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "purchase pro cancel!!!");
    }

    @Override
    public void onFailed() {
        Logger.debug(TAG, "purchase pro failed!!!");
        // Failure is tracked as an analytics event, while cancellation is only logged.
        TrackEventUtils.trackEvent("pmt_banner_checkin_pay", "banner_id", "fail");
    }

    @Override
    public PunchPresenter createPresenter() {
        return new PunchPresenter();
    }

    /**
     * Styles the first occurrence of highlight in content with the given style, an 80 px size and
     * the given color. It returns null when either string is empty or highlight does not occur.
     * Example: content "Day 2 done" with highlight "2" styles characters 4 to 5.
     */
    public final SpannableString buildHighlightedText(String content, String highlight, int textStyle, int color) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(highlight) || !content.contains(highlight)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(highlight);
        spannableString.setSpan(new StyleSpan(textStyle), start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike the other two spans, the size span is inclusive at its start;
        // AbsoluteSizeSpan(int) measures in pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(80), start, start + highlight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onPurchased(List<Purchase> data, int source) {
        Logger.debug(TAG, "purchase pro success!!!");
        PunchManager.getInstance().markRedeemed(signInId);
        presenter.handlePurchases(data, proProduct);
        TrackEventUtils.trackEvent("pmt_banner_checkin_pay", "banner_id", "success");
        if (!CollectionUtils.isEmpty(data) && data.get(0) != null) {
            Purchase purchase = data.get(0);
            TrackEventUtils.trackPurchase(purchase, "pro", purchase.getSkus().get(0));
        }
        finish();
    }

    /**
     * NEW_TASK lets callers start this screen from a non-activity context; the extras are read
     * back by readIntentExtras.
     */
    public static void launch(final Context context, String sku, int id) {
        final Intent starter = new Intent(context, PunchiMovieInActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(tagSignInSku, sku);
        starter.putExtra(tagSignInId, id);
        context.startActivity(starter);
    }
}
