/*
 * Shows a full-screen offer that lets the user unlock either 1080p export (mode 0) or watermark
 * removal (mode 1), by buying the in-app item or by watching a rewarded ad. The constructor puts
 * the mode into the fragment arguments, and onCreate reads it back. onCreateView binds the views
 * and starts the price query, onViewCreated wires the clicks, and onResume refreshes the
 * free-unlock state. A completed ad reaches rewardListener, which stores the free grant and sets
 * rewarded, and the next onResume passes the mode to resumeListener. While a free grant is active,
 * the ad button is disabled and a CountDownTimer shows the time left in a 24-hour window.
 */
package app.export;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.c.Action;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.ad.reward.RewardAdManager;
import app.billing.PurchaseManager;
import app.base.BaseDialogFragment;
import app.pro.feature.TemplateConfig;
import app.toast.ToastUtils;
import app.util.DialogHelper;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.core.AppContext;

import java.util.List;

public class ExportProDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * proLayout opens the premium screen and freeLayout starts the rewarded ad; onViewCreated sets
     * this dialog as the click listener for both.
     */
    public ConstraintLayout proLayout, freeLayout;
    public TextView removePriceView, permanentView, freePlayLabel, remainingTimeView;
    public ImageView closeButton, freePlayButton;
    public View shadowView;
    public Dialog loadingDialog;
    public interface ProStateListener {
        void onProState(int mode);
    }
    /**
     * Set by onRewardVerify and read in onResume, which then reports the mode to resumeListener;
     * it stays true until a later verification reports an invalid reward.
     */
    public boolean rewarded = false;
    /**
     * Only one timer runs at a time: startCountdown cancels any running timer before it creates
     * the next one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Milliseconds left in the 24-hour free window; startCountdown sets it and each tick lowers it
     * by 1000.
     */
    public long remainingMillis;
    public int mode = 0;// 0: 1080p export, 1: watermark removal

    /**
     * Set through setResumeListener and told the current mode in onResume, but only after a valid
     * reward.
     */
    public ProStateListener resumeListener;
    public RewardAdManager.RewardAdInteractionListener rewardListener;


    /** For the framework, which makes the dialog again with its saved arguments (read in onCreate). */
    public ExportProDialog() {
        this(0);
    }

    public ExportProDialog(int mode) {
        // reward ad callbacks, handed to the ad that watchRewardedAd asks for
        rewardListener = new RewardAdManager.RewardAdInteractionListener() {
            public void onAdShow() {
                // Closes the loading dialog opened by the layout_free click once the ad is on
                // screen.
                DialogHelper.dismiss(loadingDialog);
            }

            public void onAdVideoBarClick() {
            }

            public void onAdClose() {

            }

            public void onVideoComplete() {
            }

            public void onVideoError() {
                ToastUtils.showShort(AppContext.getInstance().getContext(), ColorUtils.getString(R.string.ad_rewarded_show_failed));
            }

            public void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName) {
                // Recorded even when the reward is invalid, so onResume notifies resumeListener
                // only if the last verification was valid.
                rewarded = isRewardValid;
                if (rewarded) {
                    // Mode 0 stores a free 1080p export and any other mode a free watermark
                    // removal; updateButtonState checks the matching isFree...ForCurrentProject
                    // call.
                    if(mode==0){
                        RewardAdManager.getInstance().saveFree1080p();
                    }else {
                        RewardAdManager.getInstance().saveFreeWatermark();
                    }
                }
            }

            public void onSkippedVideo() {
            }
        };
        this.mode = mode;
        // Keeping the mode in the arguments lets onCreate restore it when the framework rebuilds
        // the dialog through the no-argument constructor.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        setArguments(args);
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments are set; both constructors set them, so this
        // line restores the saved mode after recreation.
        mode = requireArguments().getInt("mode");
    }

    public void setResumeListener(ProStateListener listener) {
        this.resumeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound before loadRemovePrice runs, because its callback posts the price
        // text to removePriceView.
        View v = inflater.inflate(R.layout.dialog_export_pro_guide, container, false);
        proLayout = v.findViewById(R.id.layout_pro);
        freeLayout = v.findViewById(R.id.layout_free);
        removePriceView = v.findViewById(R.id.tv_remove_price);
        freePlayLabel = v.findViewById(R.id.tv_free_play);
        permanentView = v.findViewById(R.id.tv_permanent);
        closeButton = v.findViewById(R.id.iv_close);
        freePlayButton = v.findViewById(R.id.iv_free_play);
        freePlayLabel = v.findViewById(R.id.tv_free_play);
        remainingTimeView = v.findViewById(R.id.tv_remaining_time);
        shadowView = v.findViewById(R.id.v_shadow);
        // The price query is asynchronous; until it answers, tv_remove_price keeps the text from
        // the layout.
        loadRemovePrice();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks before the views they write to are released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the rewarded ad, so the button state
        // picks up a grant saved while the ad was open.
        updateButtonState();
        // The dialog is not dismissed here; it only hands the mode to the listener.
        if (rewarded && resumeListener != null) {
            resumeListener.onProState(mode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // freePlayButton gets no click listener; the free option is handled only through
        // freeLayout's click.
        proLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        removePriceView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        remainingTimeView.setOnClickListener(this);
        // Mode 0 labels the offer for 1080p export, and any other mode uses a different string.
        if (mode == 0) {
            permanentView.setText(R.string.subscribe_hd_1080p);
        } else {
            permanentView.setText(R.string.market_featured_banner_2_tips_1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remove_price: {
                // Mode 1 goes through showRemoveWatermarkPage with its own tracking. Mode 0 logs a
                // 1080p event whose category depends on whether the host is HomeActivity, then
                // opens premium.
                if(mode==1){
                    showRemoveWatermarkPage();
                }else {
                    // feature is only handed to openPremium, and it becomes project_export_1080p
                    // when the host is HomeActivity.
                    String feature = "template_export_1080p";
                    if(mode==0){
                        if (getContext() instanceof HomeActivity) {
                            TrackEventUtils.trackEvent("Store_Data", "project_export_1080p", "1");
                            feature="project_export_1080p";
                        } else {
                            TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_1080p_popup");
                        }
                    } else {
                        feature = "project_export_remove_watermark";
                    }

                    openPremium(feature);
                }

                break;
            }
            case R.id.layout_pro: {
                // Only mode 0 logs a tracking event here; every mode then opens the premium
                // screen.
                if (mode == 0) {
                    if (getContext() instanceof HomeActivity) {
                        TrackEventUtils.trackEvent("Store_Data", "project_export_1080p", "1");
                    } else {
                        TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_1080p_popup");
                    }
                }
                Action.intentToPremium(getContext());
                break;
            }
            case R.id.layout_free: {
                // The loading dialog is shown before the ad request. onAdFailed, or rewardListener's
                // onAdShow once the ad shows, dismisses it.
                loadingDialog = DialogHelper.showLoading(getActivity(), "");
                watchRewardedAd();
                break;
            }
            case R.id.tv_remaining_time:
            case R.id.v_shadow: {
                int tipId;
                long freeRemovedTime ;
                // Both modes read the same stored start time and differ only in the tip text.
                if (mode == 0) {
                    freeRemovedTime = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
                    tipId = R.string.ad_export_free_1080P_tips;
                }else {
                    freeRemovedTime = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
                    tipId = R.string.ad_watermark_free_remove_tips;
                }
                // Gives the remaining minutes of the 24-hour window. A start 2 h 30 min ago gives
                // 86 400 000 − 9 000 000 = 77 400 000 ms, which is 1290 min, shown as "21:30".
                // Minutes are not zero-padded, so 5 minutes reads "21:5".
                long remainTime = 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - freeRemovedTime);
                remainTime = remainTime / 1000 / 60;
                long hours = remainTime / 60;
                long minute = remainTime % 60;
                String time = (int) hours + ":" + (int) minute;
                String tip = ColorUtils.getString(tipId);
                // time is passed as the single format argument of the tip string.
                ToastUtils.show(getContext(), String.format(tip, time));
                break;
            }
            case R.id.iv_close:
                dismissDialog();
                break;
        }
    }

    /**
     * A grey label, a disabled button and a visible shadow and remaining-time view mark a free
     * grant that is already active for the current project; the else branches restore the enabled
     * look and hide the overlay.
     */
    public final void updateButtonState() {
        if (mode == 0) {
            if (RewardAdManager.getInstance().isFree1080pForCurrentProject()) {
                freePlayLabel.setTextColor(Color.parseColor("#A8A8A8"));
                freePlayButton.setEnabled(false);
                shadowView.setVisibility(View.VISIBLE);
                remainingTimeView.setVisibility(View.VISIBLE);
                // Called on every resume while the grant holds; startCountdown cancels the
                // previous timer first, so timers do not pile up.
                startCountdown();
            } else {
                freePlayLabel.setTextColor(Color.parseColor("#333333"));
                freePlayButton.setEnabled(true);
                shadowView.setVisibility(View.GONE);
                remainingTimeView.setVisibility(View.GONE);
            }
        } else {
            if (RewardAdManager.getInstance().isFreeWatermarkForCurrentProject()) {
                freePlayLabel.setTextColor(Color.parseColor("#A8A8A8"));
                freePlayButton.setEnabled(false);
                shadowView.setVisibility(View.VISIBLE);
                remainingTimeView.setVisibility(View.VISIBLE);
                startCountdown();
            } else {
                freePlayLabel.setTextColor(Color.parseColor("#333333"));
                freePlayButton.setEnabled(true);
                shadowView.setVisibility(View.GONE);
                remainingTimeView.setVisibility(View.GONE);
            }
        }
    }

    public final void showRemoveWatermarkPage() {
        // This event is logged on every call, followed by a second one whose category depends on
        // whether the host is HomeActivity.
        TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "remove-watermark-popup");
        if (getContext() instanceof HomeActivity) {
            TrackEventUtils.trackEvent("Store_Data", "project_export_rm_watermark", "1");
        } else {
            TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_removewatermark_popup");
        }
        // Both outcomes of TemplateConfig.isDirectToPremium open the premium screen.
        if (TemplateConfig.isDirectToPremium()){
            Action.intentToPremium(getContext());
        }else {
            getChildFragmentManager();
            Action.intentToPremium(getContext());
        }
    }

    /**
     * The tracking event is sent before the ad request. onAdFailed dismisses the loading dialog;
     * the earned reward reaches rewardListener, so success does nothing here.
     */
    public final void watchRewardedAd() {
        if (mode == 0) {
            // Mode 0 requests the 1080p rewarded ad and any other mode the watermark one; each
            // first logs its own promotion event and both pass the same rewardListener.
            TrackEventUtils.trackEvent("promotion_data", "pmt_ex_1080p_watch_ad", "");
            RewardAdManager.getInstance().show1080pRewardAd(getContext(), new RewardAdManager.AdLoadCallback() {
                @Override
                public void onAdFailed() {
                    DialogHelper.dismiss(loadingDialog);
                }

                @Override
                public void success() {

                }
            }, rewardListener);
        } else {
            TrackEventUtils.trackEvent("promotion_data", "pmt_ex_rm_wmk_watch_ad", "");
            RewardAdManager.getInstance().showWatermarkRewardAd(getContext(), new RewardAdManager.AdLoadCallback() {
                @Override
                public void onAdFailed() {
                    DialogHelper.dismiss(loadingDialog);
                }

                @Override
                public void success() {

                }
            }, rewardListener);
        }

    }

    public final void loadRemovePrice() {
        // Only one SKU id is queried, and the first SkuDetails returned supplies the price.
        String key = "export_1080p_a";
        if (mode != 0) {
            key = "remove_logo_roll";
        }
        PurchaseManager.getInstance().querySkuDetails("inapp", new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                // An empty or missing result leaves the layout text in place.
                if (CollectionUtils.isEmpty(skuDetails)) {
                    return;
                }
                String mRemovePrice = "mRemovePrice:" + (removePriceView == null);
                // post queues the text change on the view's message queue, so it runs on the UI
                // thread.
                if (removePriceView != null) {
                    removePriceView.post(new Runnable() {
                        @Override
                        public void run() {
                            String getPrice = "getPrice:" + skuDetails.get(0).getPrice();
                            removePriceView.setText(skuDetails.get(0).getPrice());
                        }
                    });
                }
            }
        }, new String[]{key});
    }

    public final void startCountdown() {
        // A running timer is cancelled so that only one timer lowers remainingMillis.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long freeRemovedTime ;
        if (mode == 0) {
            freeRemovedTime = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
        }else {
            freeRemovedTime = PrefsUtils.getLong("freeRemoveWatermarkTime", 0);
        }
        // Uses the same 24-hour formula as the tip in onClick, kept in milliseconds here.
        remainingMillis = 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - freeRemovedTime);
        // The timer itself lasts one hour with 1-second ticks. The shown value comes from
        // remainingMillis, not from millisUntilFinished, so the text counts down the 24-hour
        // window. After the hour the text stops changing until the next onResume restarts the
        // timer.
        countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer calls onTick right at start, so the first text is already one
                // second below the computed value: 77 400 000 ms becomes 77 399 000, shown as
                // 21:29:59 without zero padding.
                remainingMillis -= 1000;
                int hours = (int) (remainingMillis / 1000 / 60 / 60);
                int minute = (int) (remainingMillis / 1000 / 60 % 60);
                int seconds = (int) (remainingMillis / 1000 % 60);
                remainingTimeView.setText(hours + ":" + minute + ":" + seconds);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public final void openPremium(String value) {
        getChildFragmentManager();
        Action.intentToPremium(getContext());
    }
}
