/*
 * Drives the editor's watermark panel, where the user picks no watermark, a free removal earned by
 * a reward ad, a custom image with adjustable alpha, or the default watermark. onCreateView binds
 * the views, restores the last custom image path from preferences and loads it, then sets up the
 * free-removal entry, the initial selection and the pro badges before wiring listeners. onClick
 * keeps one of four buttons selected, records the choice in watermarkType and reports it through
 * WatermarkListener. The reward callback built in the constructor does the same after a verified
 * ad, and all these paths share filePath, watermarkType and the selection state.
 */
package app.editor.watermark;

import am.widget.multifunctionalimageview.MultifunctionalImageView;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.ad.dialog.ConfirmAdDialog;
import app.ad.reward.RewardAdManager;
import app.editor.clip.ClipEditManager;
import app.editor.filter.RoundedBitmapTransformation;
import app.entitlement.DownloadStateManager;
import app.pro.feature.ProTrailManager;
import app.pro.feature.TemplateConfig;
import app.util.DialogHelper;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.logging2.Logger;
import app.toast.ToastUtils;
import com.bumptech.glide.Glide;

/**
 * 编辑页水印选择面板。
 *
 * <ul>
 *   <li>去除水印</li>
 *   <li>观看广告免费去水印（24 小时内有效）</li>
 *   <li>自定义水印（带透明度调节）</li>
 *   <li>默认水印</li>
 * </ul>
 */
public class WatermarkFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to 0 by the remove button, by a verified reward ad or by clearing a selected custom
     * image. Set to 1 by a custom image with a path, to 2 by the custom button without a path or
     * when overlay clips exist, and to 3 by the default watermark button. It is passed to
     * WatermarkListener unchanged.
     */
    public int watermarkType;
    /**
     * Corner radius used for the rounded custom-image thumbnail; computed once in onCreate and
     * reused wherever the custom image is loaded.
     */
    public int itemRadius;

    public TextView applyButton;
    public TextView alphaText;
    public TextView titleText;
    public TextView freeRemoveText;
    public TextView freeText;
    public View titleLine;
    public View freeRemoveMask;

    public ImageView proRemoveIcon;
    public ImageView proCustomizeIcon;
    public ImageView downButton;
    public ImageView customCloseButton;
    public ImageView freeRemoveIcon;

    public MultifunctionalImageView closeWatermarkButton;
    public MultifunctionalImageView customWatermarkButton;
    public MultifunctionalImageView freeRemoveButton;
    public MultifunctionalImageView flimoraWatermarkButton;

    public CalibrationSeekBar alphaSeekBar;
    /**
     * Created in bindListeners, but attached to the seek bar only when showAlphaAdjust first shows
     * it.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Path of the custom watermark image, empty when there is none. setCustomImage saves it under
     * KEY_FILE_PATH; the custom close button clears only this field.
     */
    public String filePath;
    /**
     * Shown while a reward ad loads, and dismissed when the ad shows, fails to load, hits a video
     * error, or the view is destroyed.
     */
    public Dialog loadingDialog;
    public WatermarkListener watermarkListener;
    public RewardAdManager.RewardAdInteractionListener rewardListener;

    /**
     * The reward listener is built once here, so the same instance is passed to every ad load in
     * showAdDialog.
     */
    public WatermarkFragment() {
        // 激励视频广告回调
        rewardListener = new RewardAdManager.RewardAdInteractionListener() {
            public void onAdShow() {
                DialogHelper.dismissDialog(loadingDialog);
            }

            // An unverified reward changes nothing. On success the UI update is posted to the
            // close button's view so it runs on the main thread, while the type change, the
            // RewardAdManager record and the listener call happen at once. If the view no longer
            // exists, only the UI part is skipped.
            public void onRewardVerify(boolean verified, int amount, String name) {
                if (!verified) {
                    return;
                }
                if (closeWatermarkButton != null) {
                    closeWatermarkButton.post(new Runnable() {
                        @Override
                        public void run() {
                            resetToOriginal();
                            // Showing the mask and disabling the free icon stops another ad from
                            // being offered while the removal is active; tapping the mask then
                            // shows the remaining time instead.
                            setFreeRemoveMaskVisibility(View.VISIBLE);
                            freeRemoveIcon.setEnabled(false);
                            closeWatermarkButton.setSelected(true);
                        }
                    });
                }
                watermarkType = 0;
                RewardAdManager.getInstance().saveFreeWatermark();
                if (watermarkListener != null) {
                    watermarkListener.onWatermarkChanged(0, filePath);
                }
            }

            public void onVideoError() {
                DialogHelper.dismissDialog(loadingDialog);
            }

            public void onAdClose() {
            }

            public void onAdVideoBarClick() {
            }

            public void onSkippedVideo() {
            }

            public void onVideoComplete() {
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemRadius = ScreenUtils.dpToPx(getContext(), (int) getContext().getResources().getDimension(R.dimen.watermark_item_radius));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watermark, container, false);
        applyButton = view.findViewById(R.id.btn_ok);
        alphaText = view.findViewById(R.id.tv_alpha);
        titleText = view.findViewById(R.id.tv_title);
        titleLine = view.findViewById(R.id.view_title_line);
        freeRemoveMask = view.findViewById(R.id.mask_free_remove);
        proRemoveIcon = view.findViewById(R.id.pro_remove);
        proCustomizeIcon = view.findViewById(R.id.pro_customize);
        customCloseButton = view.findViewById(R.id.iv_custom_close);
        closeWatermarkButton = view.findViewById(R.id.iv_close_watermark);
        downButton = view.findViewById(R.id.iv_down);
        freeRemoveButton = view.findViewById(R.id.iv_free_remove);
        customWatermarkButton = view.findViewById(R.id.iv_custom_watermark);
        flimoraWatermarkButton = view.findViewById(R.id.iv_flimora_watermark);
        alphaSeekBar = view.findViewById(R.id.alpha_seekbar);
        freeRemoveText = view.findViewById(R.id.tv_free_remove_context);
        freeRemoveIcon = view.findViewById(R.id.iv_free_remove_icon);
        freeText = view.findViewById(R.id.tv_free_text);
        // Restores the last custom image chosen in an earlier panel. An empty string means there
        // is none, so the close button is hidden and nothing is loaded.
        filePath = PrefsUtils.getString("KEY_FILE_PATH", "");
        if (TextUtils.isEmpty(filePath)) {
            customCloseButton.setVisibility(View.GONE);
        } else {
            customCloseButton.setVisibility(View.VISIBLE);
            // skipMemoryCache keeps Glide from serving this path from its memory cache, and the
            // rounded transformation uses itemRadius.
            Glide.with(getContext())
                    .asBitmap()
                    .load(filePath)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(itemRadius)))
                    .into(customWatermarkButton);
        }
        // updateProIcons resets the selection and watermarkType each time the view is created, so
        // a new view starts on either the custom or the remove choice, depending on overlay clips.
        updateWatermarkState();
        updateProIcons();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DialogHelper.dismissDialog(loadingDialog);
    }

    /**
     * The free-removal entry exists only when ads are enabled and the user has neither an unlock
     * nor a valid pro status. In that case a still-valid free removal shows the mask and disables
     * the icon; otherwise the icon is enabled and the mask hidden. In the other two cases the
     * entry's button, texts and icon are hidden, and the mask is hidden too only when ads are off.
     */
    public final void updateWatermarkState() {
        if (TemplateConfig.isAdEnabled()) {
            if (!DownloadStateManager.getInstance().isUnlocked()
                    && !DownloadStateManager.getInstance().isProValid()) {
                boolean freeValid = RewardAdManager.getInstance().isFreeWatermarkValid();
                if (freeValid) {
                    setFreeRemoveMaskVisibility(View.VISIBLE);
                    freeRemoveIcon.setEnabled(false);
                } else {
                    freeRemoveIcon.setEnabled(true);
                    setFreeRemoveMaskVisibility(View.GONE);
                }
            } else {
                freeRemoveButton.setVisibility(View.GONE);
                freeRemoveText.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                freeRemoveIcon.setVisibility(View.GONE);
            }
        } else {
            freeRemoveButton.setVisibility(View.GONE);
            freeRemoveText.setVisibility(View.GONE);
            freeRemoveIcon.setVisibility(View.GONE);
            freeText.setVisibility(View.GONE);
            setFreeRemoveMaskVisibility(View.GONE);
        }
    }

    /**
     * Restores the title header and hides the alpha controls; the selection handlers call it to
     * leave alpha-adjust mode.
     */
    public final void showMainControls() {
        titleText.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        alphaText.setVisibility(View.GONE);
        alphaSeekBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when detached or before the views exist. Otherwise exactly one button ends up
     * selected: custom with type 2 when ClipEditManager has overlay clips, else remove with type
     * 0. The pro badges show only when neither unlock nor pro is active, and they are hidden as
     * INVISIBLE, so the layout keeps their space.
     */
    public void updateProIcons() {
        if (getContext() != null && proRemoveIcon != null) {
            clearSelection();
            if (ClipEditManager.getInstance().hasOverlayClips()) {
                watermarkType = 2;
                customWatermarkButton.setSelected(true);
            } else {
                watermarkType = 0;
                closeWatermarkButton.setSelected(true);
            }
            if (!DownloadStateManager.getInstance().isUnlocked()
                    && !DownloadStateManager.getInstance().isProValid()) {
                proRemoveIcon.setVisibility(View.VISIBLE);
                proCustomizeIcon.setVisibility(View.VISIBLE);
            } else {
                proRemoveIcon.setVisibility(View.INVISIBLE);
                proCustomizeIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void bindListeners() {
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the value and pushes it to ClipEditManager on every change.
                // showAlphaAdjust sets the starting progress before attaching this listener, so
                // that first setProgress does not write back.
                String value = String.valueOf(progress);
                alphaText.setText(value);
                ClipEditManager.getInstance().setOverlayAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        applyButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        freeRemoveMask.setOnClickListener(this);
        customCloseButton.setOnClickListener(this);
        closeWatermarkButton.setOnClickListener(this);
        freeRemoveButton.setOnClickListener(this);
        customWatermarkButton.setOnClickListener(this);
        flimoraWatermarkButton.setOnClickListener(this);
    }

    /**
     * Reports the selection at apply time: custom first, then filmorago for the default button,
     * otherwise rm_watermark, which also covers any other state.
     */
    public final void trackApply() {
        String watermark = "rm_watermark";
        if (customWatermarkButton.isSelected()) {
            watermark = "custom";
        } else if (flimoraWatermarkButton.isSelected()) {
            watermark = "filmorago";
        }
        TrackEventUtils.trackEvent("watermark_apply", "water_type", watermark);
    }

    /**
     * Clears all four choice buttons; each handler calls this before selecting one, so only one
     * stays selected.
     */
    public final void clearSelection() {
        closeWatermarkButton.setSelected(false);
        freeRemoveButton.setSelected(false);
        customWatermarkButton.setSelected(false);
        flimoraWatermarkButton.setSelected(false);
    }

    /**
     * Selects the remove button and leaves alpha mode. It does not change watermarkType or notify
     * the listener; callers do that themselves.
     */
    public void resetToOriginal() {
        clearSelection();
        showMainControls();
        closeWatermarkButton.setSelected(true);
    }

    /**
     * Does nothing without an activity. Choosing yes shows the loading dialog and loads a reward
     * ad with rewardListener, which handles the reward and the dismissal; a load failure only
     * dismisses the loading dialog. Choosing no is tracked, and yes is tracked only while the
     * activity is alive.
     */
    public final void showAdDialog() {
        if (getActivity() == null) {
            return;
        }
        ConfirmAdDialog dialog = new ConfirmAdDialog(getActivity(), new ConfirmAdDialog.ConfirmListener() {
            @Override
            public void onChoice(boolean choice) {
                if (choice) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        TrackEventUtils.trackEvent("promotion_data", "pmt_rm_wmrk_watch_ad_yes", "");
                        loadingDialog = DialogHelper.showLoading(getActivity(), "");
                        RewardAdManager.getInstance().loadFilterAd(getContext(), new RewardAdManager.AdLoadCallback() {
                            @Override
                            public void success() {
                            }

                            @Override
                            public void onAdFailed() {
                                DialogHelper.dismissDialog(loadingDialog);
                            }
                        }, rewardListener);
                    }
                } else {
                    TrackEventUtils.trackEvent("promotion_data", "pmt_rm_wmrk_watch_ad_no", "");
                }
            }
        });
        dialog.setTipsTextRes(R.string.watermark_free_remove_title);
        dialog.setOkTextRes(R.string.watermark_free_remove);
        dialog.show();
    }

    public final void showAlphaAdjust() {
        // Returns early when the slider is already visible, so repeated taps on the custom button
        // do not reset it to the stored alpha.
        if (alphaSeekBar.getVisibility() == View.VISIBLE) {
            return;
        }
        titleText.setVisibility(View.INVISIBLE);
        titleLine.setVisibility(View.INVISIBLE);
        alphaText.setVisibility(View.VISIBLE);
        alphaSeekBar.setVisibility(View.VISIBLE);
        int alpha = ClipEditManager.getInstance().getOverlayAlpha();
        // A negative stored alpha is shown as 0; for example, -1 gives progress 0 and the text
        // "0".
        if (alpha < 0) {
            alpha = 0;
        }
        alphaSeekBar.setProgress(alpha);
        alphaText.setText(String.valueOf(alpha));
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Ignored when detached or when the path is empty. When the view exists, the new image
     * replaces the custom thumbnail and becomes the only selection with type 1, but the listener
     * is not notified and alpha mode is not opened.
     */
    public void setCustomImage(String path) {
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path is recorded (and remembered for the next panel) before the view check, so it
        // is kept even if the view does not exist yet. watermarkType is set only when the custom
        // button is selected below.
        filePath = path;
        PrefsUtils.putString("KEY_FILE_PATH", path);
        if (customWatermarkButton == null) {
            return;
        }
        customCloseButton.setVisibility(View.VISIBLE);
        clearSelection();
        Glide.with(getContext())
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new RoundedBitmapTransformation(itemRadius)))
                .into(customWatermarkButton);
        customWatermarkButton.setSelected(true);
        watermarkType = 1;
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        // Each branch returns after handling, so at most one runs per click.
        int id = v.getId();
        if (id == R.id.btn_ok) {
            trackApply();
            if (watermarkListener != null) {
                // The receiver gets whatever path and type the last selection left, for example
                // type 2 with an empty path after tapping custom with no image.
                watermarkListener.onApply(filePath, watermarkType);
            }
            return;
        }
        if (id == R.id.iv_close_watermark) {
            TrackEventUtils.trackEvent("watermark_click", "water_type", "rm_watermark");
            watermarkType = 0;
            clearSelection();
            showMainControls();
            Logger.error("1718test", "onClick. imgCloseWatermark.setTrue");
            closeWatermarkButton.setSelected(true);
            if (watermarkListener != null) {
                watermarkListener.onWatermarkChanged(watermarkType, filePath);
            }
            return;
        }
        // Only asks for confirmation; the selection changes later in rewardListener, once the ad
        // reward is verified.
        if (id == R.id.iv_free_remove) {
            TrackEventUtils.trackEvent("promotion_data", "pmt_rm_wmk_watch_ad", "");
            showAdDialog();
            return;
        }
        if (id == R.id.mask_free_remove) {
            // 剩余免费时长（分钟），以 时:分 提示
            long savedTime = PrefsUtils.getLong("freeRemoveWatermarkTime", 0L);
            // Remaining time is 24 hours in milliseconds minus the time since the saved moment, in
            // whole minutes. For example, saved 90 minutes ago: (86400000 - 5400000) / 1000 / 60 =
            // 1350 minutes, shown as 22:30.
            long remainingMinutes = (86400000L - System.currentTimeMillis() + savedTime) / 1000L / 60L;
            int hours = (int) (remainingMinutes / 60);
            int minutes = (int) (remainingMinutes % 60);
            String timeText = hours + ":" + minutes;
            ToastUtils.showLong(getContext(),
                    String.format(ColorUtils.getString(R.string.ad_watermark_free_remove_tips), timeText));
            return;
        }
        if (id == R.id.iv_flimora_watermark) {
            TrackEventUtils.trackEvent("watermark_click", "water_type", "filmorago");
            clearSelection();
            showMainControls();
            ProTrailManager.getInstance().removeWatermarkTrail();
            flimoraWatermarkButton.setSelected(true);
            if (watermarkListener != null) {
                // watermarkType becomes 3 only when a listener is set.
                watermarkType = 3;
                watermarkListener.onWatermarkChanged(watermarkType, filePath);
            }
            return;
        }
        if (id == R.id.iv_custom_watermark) {
            TrackEventUtils.trackEvent("watermark_click", "water_type", "custom");
            showMainControls();
            // Without a saved image the custom button is not selected, and type 2 is reported to
            // the listener with the empty path. With an image it becomes the only selection, the
            // alpha controls open, and type 1 is sent.
            if (TextUtils.isEmpty(filePath)) {
                if (watermarkListener != null) {
                    watermarkType = 2;
                    watermarkListener.onWatermarkChanged(watermarkType, filePath);
                }
            } else {
                clearSelection();
                customWatermarkButton.setSelected(true);
                showAlphaAdjust();
                if (watermarkListener != null) {
                    watermarkType = 1;
                    watermarkListener.onWatermarkChanged(watermarkType, filePath);
                }
            }
            return;
        }
        if (id == R.id.iv_custom_close) {
            // Only the in-memory path is cleared; the KEY_FILE_PATH preference is not changed
            // here.
            filePath = "";
            showMainControls();
            customCloseButton.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(Integer.valueOf(R.drawable.bg_watermark))
                    .into(customWatermarkButton);
            // Falls back to the remove choice only if the custom image was the current selection;
            // otherwise the selection and type stay as they were.
            if (customWatermarkButton.isSelected()) {
                resetToOriginal();
                closeWatermarkButton.setSelected(true);
                if (watermarkListener != null) {
                    watermarkType = 0;
                    watermarkListener.onWatermarkChanged(watermarkType, "");
                }
            }
            return;
        }
        // The download button does nothing when no listener is set.
        if (id == R.id.iv_down && watermarkListener != null) {
            watermarkListener.onDownload();
        }
    }

    public final void setFreeRemoveMaskVisibility(int visibility) {
        freeRemoveMask.setVisibility(visibility);
    }

    public void setWatermarkListener(WatermarkListener listener) {
        watermarkListener = listener;
    }

    /**
     * Implemented by the host: onWatermarkChanged fires on selection changes, onApply on the apply
     * button, and onDownload on the down button.
     */
    public interface WatermarkListener {
        void onApply(String filePath, int watermarkType);

        void onDownload();

        void onWatermarkChanged(int watermarkType, String filePath);
    }
}
