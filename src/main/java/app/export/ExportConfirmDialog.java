/*
 * Lets the user choose an export resolution and frame rate, switch watermark removal on or off,
 * and then continue to export. `initViews`, called from `onCreateView`, reads the saved choices,
 * wires every control to `onClick` and restores the on-screen selection; `onClick` saves each new
 * choice under "Qual_choice" or "Frame_choice". Purchase state comes from three sources that all
 * write the same flags and views: `PayViewModel` LiveData, `DownloadStateManager` checks in
 * `updatePurchaseState` (run at creation and on every resume) and `RewardAdManager` per-project
 * flags. Locked options lead to `ExportProDialog` or the premium page, chosen by `TemplateConfig`.
 */
package app.export;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.DialogFragment;

import com.c.Action;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.ad.reward.RewardAdManager;
import app.billing.PayViewModel;
import app.entitlement.DownloadStateManager;
import app.pro.feature.TemplateConfig;
import app.util.ClickUtils;
import app.util.PreferenceUtil;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class ExportConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance the host activity
     * and its other fragments get, and purchases made there reach the observers here.
     */
    public PayViewModel viewModel;
    public SwitchCompat removeWatermarkSwitch;//去水印按钮
    public View pay1080View, removeWatermarkView;
    public Button button720, button360, button480;
    public TextView qualityText, frameText, frameNumberText, continueButton,payCoverText, button1080;
    public ImageView arrowIcon;
    public View advertGroup;

    public RadioButton radioFrame24, radioFrame25, radioFrame30, radioFrame50, radioFrame60;
    /**
     * Read only in initViews to restore the UI; later taps write preferences, not this field.
     */
    public String selectedQuality;
    public String selectedFrameRate;
    public List<SkuDetails> products;
    /**
     * Set true only by markWatermarkPurchased and never cleared here; it also unlocks 1080 in
     * initViews and onClick.
     */
    public boolean watermarkPurchased = false;
    /**
     * Set by updatePurchaseState or the purchase-record observer; together with watermarkPurchased
     * it decides whether a saved "1080" choice is honoured.
     */
    public boolean pay1080Unlocked = false;
    public ExportContinueListener continueListener;
    public RelativeLayout noCoverLayout;
    public RadioGroup frameGroup;
    /**
     * Starts true, so the first tap on the frame number expands the list.
     */
    public boolean frameListCollapsed = true;

   @Override
    public void dismiss() {
        // Dismissing without state loss avoids the IllegalStateException thrown when the host has
        // already saved its state.
        super.dismissAllowingStateLoss();
    }

    public final void initViews(View view) {
        viewModel = new ViewModelProvider(requireActivity()).get(PayViewModel.class);
        // With nothing saved, the dialog opens on "720".
        selectedQuality = PreferenceUtil.getString(getContext(),"Qual_choice","720");
        // Paid plans restore the saved frame rate (default "30"); otherwise it comes from
        // ExportController's time base string, and a value other than 24/25/30/50/60 leaves every
        // frame radio unchecked and the labels as inflated.
        if(ExportController.isPlanNotFree()){
            selectedFrameRate = PreferenceUtil.getString(getContext(),"Frame_choice","30");
        }else {
            selectedFrameRate = ExportController.getInstance().getTimeBaseString();
        }
        removeWatermarkSwitch = view.findViewById(R.id.switch_remove_watermark);
        qualityText = view.findViewById(R.id.tv_exportsettings_qual);
        frameText = view.findViewById(R.id.tv_exportsettings_frame);
        frameNumberText = view.findViewById(R.id.tv_exportsettings_framenumber);
        arrowIcon = view.findViewById(R.id.iv_down);
        button360 = view.findViewById(R.id.fl_exportsettings_360);
        button480 = view.findViewById(R.id.fl_exportsettings_480);
        button720 = view.findViewById(R.id.fl_exportsettings_720);
        button1080 = view.findViewById(R.id.rl_exportsettings_1080);
        radioFrame24 = view.findViewById(R.id.fl_exportsettings_frame24);
        radioFrame25 = view.findViewById(R.id.fl_exportsettings_frame25);
        radioFrame30 = view.findViewById(R.id.fl_exportsettings_frame30);
        radioFrame50 = view.findViewById(R.id.fl_exportsettings_frame50);
        radioFrame60 = view.findViewById(R.id.fl_exportsettings_frame60);
        continueButton = view.findViewById(R.id.tv_exportconfirm_continue);
        advertGroup = view.findViewById(R.id.group_export_advert);
        pay1080View = view.findViewById(R.id.tv_pay1080);//1080收费按钮
        removeWatermarkView = view.findViewById(R.id.tv_remove_watermark);//移除水印收费按钮
        payCoverText = view.findViewById(R.id.tv_paycover);
        noCoverLayout = view.findViewById(R.id.rl_exportsettings_nocover);
        TextView titleView = view.findViewById(R.id.tv_title2);
        frameGroup = view.findViewById(R.id.rg_frame);

        // Frame-rate tips are shown only to plans that are not free.
        view.findViewById(R.id.group_export_setting_frame_tips).setVisibility(ExportController.isPlanNotFree()?View.VISIBLE:View.GONE);

        // 设置点击响应
        view.findViewById(R.id.layout_remove_watermark).setOnClickListener(this);
        qualityText.setOnClickListener(this);
        button360.setOnClickListener(this);
        button480.setOnClickListener(this);
        button720.setOnClickListener(this);
        button1080.setOnClickListener(this);
        radioFrame24.setOnClickListener(this);
        radioFrame25.setOnClickListener(this);
        radioFrame30.setOnClickListener(this);
        radioFrame50.setOnClickListener(this);
        radioFrame60.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        noCoverLayout.setOnClickListener(this);
        //点击是否展开帧数数量列表
        frameNumberText.setOnClickListener(this);

        // The listener is attached before setWatermarkEnabled runs, because that method detaches
        // and re-attaches this same listener.
        removeWatermarkSwitch.setOnCheckedChangeListener(watermarkSwitchListener);
        view.findViewById(R.id.tv_export_advert_go).setOnClickListener(this);

        // Opens off for a project whose watermark the reward has freed; otherwise on: the export
        // carries the watermark and logo until an entitled user switches it off.
        setWatermarkEnabled(!RewardAdManager.getInstance().isFreeWatermarkForCurrentProject());
        // observeViewModel ends with updatePurchaseState, so pay1080Unlocked and the watermark
        // state are settled before the quality switch below reads them.
        observeViewModel();

        // 根据选中的画质和帧率设置初始状态
        switch (selectedQuality) {
            case "360":
                selectQuality(button360, R.string.export_settings_360P);
                break;
            case "480":
                selectQuality(button480, R.string.export_settings_480P);
                break;
            case "720":
                selectQuality(button720, R.string.export_settings_720P);
                break;
            case "1080":
                // Example: saved "1080" with no purchase highlights 720, but "Qual_choice" keeps
                // "1080" until the user taps another size.
                if (pay1080Unlocked||watermarkPurchased) {
                    selectQuality(button1080, R.string.export_settings_1080P);
                } else {
                    selectQuality(button720, R.string.export_settings_720P);
                }
                break;
        }

        switch (selectedFrameRate) {
            case "24":
                radioFrame24.setChecked(true);
                frameText.setText(R.string.export_settings_frame24);
                frameNumberText.setText("24");
                break;
            case "25":
                radioFrame25.setChecked(true);
                frameText.setText(R.string.export_settings_frame25);
                frameNumberText.setText("25");
                break;
            case "30":
                radioFrame30.setChecked(true);
                frameText.setText(R.string.export_settings_frame30);
                frameNumberText.setText("30");
                break;
            case "50":
                radioFrame50.setChecked(true);
                frameText.setText(R.string.export_settings_frame50);
                frameNumberText.setText("50");
                break;
            case "60":
                radioFrame60.setChecked(true);
                frameText.setText(R.string.export_settings_frame60);
                frameNumberText.setText("60");
                break;
        }
        updateAdvertVisibility();
    }


    /**
     * Entitled users (watermark flag, pro, unlocked or reward-freed project) just pass the new
     * state to DownloadStateManager; for others, switching on changes nothing further, and
     * switching off is undone and a paywall is offered.
     */
    public CompoundButton.OnCheckedChangeListener watermarkSwitchListener = (buttonView, isChecked) -> {
        if (watermarkPurchased || DownloadStateManager.getInstance().isProValid() || DownloadStateManager.getInstance().isUnlocked()||RewardAdManager.getInstance().isFreeWatermarkForCurrentProject()) {
            DownloadStateManager.getInstance().setCacheEnabled(isChecked); // 订阅或免费用户可直接切换
        } else {

            if (!isChecked) {
                // The switch is reverted before any paywall opens, so it never stays off for a
                // user without entitlement; setWatermarkEnabled suppresses this listener, so there
                // is no recursion.
                setWatermarkEnabled(true);
                // Uses the same ClickUtils gate that onClick uses, keyed by the switch id, to
                // decide whether this toggle opens a paywall.
                if (ClickUtils.isQuickClick(buttonView.getId())) {
                    // 未订阅或未免费用户禁止切换并弹出对话框

                    // 付费订阅
                    if (TemplateConfig.isPayDialogEnabled()) {
                        ExportProDialog dialog = new ExportProDialog(1);
                        // WatermarkPayCallback turns the watermark off when the dialog reports
                        // state 1.
                        dialog.setResumeListener(new WatermarkPayCallback(this));
                        dialog.show(getParentFragmentManager(), "");
                    }else {
                        launchPremiumPage();
                    }

                }
            }

        }
    };

    /**
     * Logs a generic channel event, then one that tells project exports (HomeActivity host) apart
     * from template exports, and opens the premium page through Action in either TemplateConfig
     * branch.
     */
    public final void launchPremiumPage(){
        TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "remove-watermark-popup");

        if (getContext() instanceof HomeActivity) {
            TrackEventUtils.trackEvent("Store_Data", "project_export_rm_watermark", "1");
        } else {
            TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_removewatermark_popup");
        }

        if(TemplateConfig.isPremiumPageOnly()){
            Action.intentToPremium(getContext());
        }else {
            getChildFragmentManager();
            Action.intentToPremium(getContext());
        }
    }

    public final void observeViewModel() {
        // A null list is ignored, so products keeps the last non-null list and its price text.
        viewModel.getSubsList().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                products = list;
                checkProductList();
                applyWatermarkPrice();
            }
        });

        // A true value is treated as full entitlement by markWatermarkPurchased; false leaves
        // everything as it is.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            markWatermarkPurchased(loading);
            updateAdvertVisibility();
        });
        // Each emission checks both product ids again: "export_1080p_a" unlocks 1080, and
        // "remove_logo_roll" turns the watermark off and hides its paid views; otherwise the price
        // text is refreshed.
        viewModel.getPurchaseRecords().observe(getViewLifecycleOwner(), purchaseRecords -> {
            if (viewModel.isPurchased("export_1080p_a")) {
                pay1080Unlocked = true;
                pay1080View.setVisibility(View.GONE);
                if (getContext() instanceof HomeActivity) {
                    TrackEventUtils.trackEvent("Store_Data", "project_export_1080p_suc", "1");
                }
            } else {
                checkProductList();
            }

            if (viewModel.isPurchased("remove_logo_roll")) {
                setWatermarkEnabled(false);
                removeWatermarkView.setVisibility(View.GONE);
                noCoverLayout.setVisibility(View.GONE);
                if (getContext() instanceof HomeActivity) {
                    TrackEventUtils.trackEvent("Store_Data", "project_export_rm_watermark_suc", "1");
                }
            } else {
                applyWatermarkPrice();
            }
        });

        // Seeds the state at once from DownloadStateManager, since the observers deliver only once
        // the view lifecycle starts.
        updatePurchaseState();
    }

    public final void checkProductList() {
        if (products == null) return;
      }

    /**
     * Scans products for the "remove_logo_roll" SKU and shows its formatted store price; null
     * entries are skipped, and if several match, the last one wins.
     */
    public final void applyWatermarkPrice() {
        if (products == null ) return;

        for (SkuDetails sku : products) {
            if (sku != null && "remove_logo_roll".equals(sku.getSku())) {
                payCoverText.setText(sku.getPrice());
            }
        }
    }

    public final void updateAdvertVisibility() {
        // The advert shows only when config enables it and the user is not already unlocked.
        if(TemplateConfig.isExportAdvertEnabled() && !DownloadStateManager.getInstance().isUnlocked()){
            advertGroup.setVisibility(View.VISIBLE);
        }else {
            advertGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Makes two independent checks: premium-valid or unlocked frees 1080, and pro-valid or
     * unlocked removes the watermark; it only ever unlocks and never shows hidden paid views
     * again.
     */
    public final void updatePurchaseState() {
        if (DownloadStateManager.getInstance().isPremiumValid() || DownloadStateManager.getInstance().isUnlocked()) {
            pay1080Unlocked = true;
            pay1080View.setVisibility(View.GONE);
        } else {
            checkProductList();
        }

        if (DownloadStateManager.getInstance().isProValid() || DownloadStateManager.getInstance().isUnlocked()) {
            // Runs on every resume, so for a pro or unlocked user the switch is set off again each
            // time the dialog resumes, even if they had turned it on.
            setWatermarkEnabled(false);
            removeWatermarkView.setVisibility(View.GONE);
            noCoverLayout.setVisibility(View.GONE);
        } else {
            applyWatermarkPrice();
        }
    }




    /**
     * Flips frameListCollapsed and swaps the arrow drawable to match frameGroup's visibility.
     */
    public final void toggleFrameList() {
        if (frameListCollapsed) {
            frameListCollapsed = false;
            frameGroup.setVisibility(View.VISIBLE);
            arrowIcon.setBackgroundResource(R.drawable.ic_exportconfirm_frame_up);
        } else {
            frameListCollapsed = true;
            frameGroup.setVisibility(View.GONE);
            arrowIcon.setBackgroundResource(R.drawable.ic_exportconfirm_frame_down);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Every tap passes the ClickUtils gate first; a missing context stops here because the
        // preference writes and intents below need one.
        if (!ClickUtils.isQuickClick(id)) return;
        if (getContext() == null) return;

        switch (id) {
            // The no-cover row always goes straight to the premium page, with no pay dialog.
            case R.id.rl_exportsettings_nocover:
                TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "remove-watermark-popup");
                if (getContext() instanceof HomeActivity) {
                }
                getChildFragmentManager();
                Action.intentToPremium(getContext());

                break;
            case R.id.layout_remove_watermark:
                // Entitled users get no paywall from this row; the switch itself toggles freely
                // for them.
                if (watermarkPurchased || DownloadStateManager.getInstance().isProValid() || DownloadStateManager.getInstance().isUnlocked()|| RewardAdManager.getInstance().isFreeWatermarkForCurrentProject()) break;
                if(TemplateConfig.isPayDialogEnabled()){
                    // 付费订阅
                    ExportProDialog dialog = new ExportProDialog(1);
                    dialog.setResumeListener(new ExportProDialog.ProStateListener() {
                        @Override
                        public void onProState(int state) {
                            if (state == 1 && removeWatermarkSwitch != null) {
                                // Posting to the switch runs the change on its UI queue after the
                                // pay dialog's callback has returned.
                                removeWatermarkSwitch.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setWatermarkEnabled(false);
                                    }
                                });
                            }
                        }
                    });
                    dialog.show(getParentFragmentManager(), "");
                }else {
                    launchPremiumPage();
                }


                break;
            case R.id.fl_exportsettings_360:
                // The quality buttons are Buttons or a TextView, so the cast holds for each case
                // here.
                selectQuality((TextView) view, R.string.export_settings_360P);
                PreferenceUtil.putString(getContext(),"Qual_choice","360");
                break;
            case R.id.fl_exportsettings_480:
                selectQuality((TextView) view, R.string.export_settings_480P);
                PreferenceUtil.putString(getContext(),"Qual_choice","480");
                break;
            case R.id.fl_exportsettings_720:
                selectQuality((TextView) view, R.string.export_settings_720P);
                PreferenceUtil.putString(getContext(),"Qual_choice","720");
                break;
            case R.id.rl_exportsettings_1080:
                // 1080 is allowed with the watermark flag, the 1080 purchase or a reward-freed
                // project; otherwise the tap is logged and a paywall follows.
                if (watermarkPurchased || pay1080Unlocked || RewardAdManager.getInstance().isFree1080pForCurrentProject()) {
                    selectQuality((TextView) view, R.string.export_settings_1080P);
                    PreferenceUtil.putString(getContext(),"Qual_choice","1080");
                    break;
                }
                TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "export-popup");
                if (getContext() instanceof HomeActivity) {
                    TrackEventUtils.trackEvent("Store_Data", "project_export_1080p", "1");
                } else {
                    TrackEventUtils.trackEvent("ProPage_Data", "ProPage_Channel", "template_export_1080p_popup");
                }

                // When config allows only the premium page, the pay dialog is skipped.
                if(TemplateConfig.isPremiumPageOnly()){
                    Action.intentToPremium(getContext());
                    break;
                }

                if (TemplateConfig.isPayDialogEnabled()) {
                    // 付费订阅
                    ExportProDialog dialog = new ExportProDialog(0);
                    // The badge is marked selected for every state; any non-zero state unchecks
                    // the switch through setChecked, which, unlike setWatermarkEnabled, runs
                    // watermarkSwitchListener, whose entitlement check decides whether the change
                    // stays.
                    dialog.setResumeListener(new ExportProDialog.ProStateListener() {
                        @Override
                        public void onProState(int state) {
                            if (pay1080View != null){
                                pay1080View.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pay1080View.setSelected(true);
                                    }
                                });
                            }

                            if (state != 0) {
                                removeWatermarkSwitch.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeWatermarkSwitch.setChecked(false);
                                    }
                                });
                            }

                        }
                    });
                    dialog.show(getParentFragmentManager(), "");
                }else {
                    getChildFragmentManager();
                    Action.intentToPremium(getContext());
                }
                break;
            case R.id.fl_exportsettings_frame24:
                frameText.setText(R.string.export_settings_frame24);
                frameNumberText.setText("24");
                // A frame choice updates both labels and the preference but leaves the list open;
                // only a tap on the number collapses it.
                PreferenceUtil.putString(getContext(),"Frame_choice","24");
                break;
            case R.id.fl_exportsettings_frame25:
                frameText.setText(R.string.export_settings_frame25);
                frameNumberText.setText("25");
                PreferenceUtil.putString(getContext(),"Frame_choice","25");
                break;
            case R.id.fl_exportsettings_frame30:
                frameText.setText(R.string.export_settings_frame30);
                frameNumberText.setText("30");
                PreferenceUtil.putString(getContext(),"Frame_choice","30");
                break;
            case R.id.tv_exportsettings_framenumber:
                toggleFrameList();
                break;
            case R.id.fl_exportsettings_frame50:
                frameText.setText(R.string.export_settings_frame50);
                frameNumberText.setText("50");
                PreferenceUtil.putString(getContext(),"Frame_choice","50");
                break;
            case R.id.fl_exportsettings_frame60:
                frameText.setText(R.string.export_settings_frame60);
                frameNumberText.setText("60");
                PreferenceUtil.putString(getContext(),"Frame_choice","60");
                break;
            case R.id.tv_exportconfirm_continue:
                if(continueListener != null){
                    // Without a listener the Continue tap does nothing.
                    continueListener.onContinue("continue");
                }
                break;
            case R.id.tv_export_advert_go:
                TrackEventUtils.trackEvent("promotion", "promotion_export_go", "pmt_name");
                Action.intentToPremium(getContext());
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated without attaching and wired before the root is returned.
        View rootView = inflater.inflate(R.layout.dialog_export_confirm, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener on destroy stops the dialog from holding a reference to its
        // caller.
        setContinueListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after the premium page picks up any new entitlement.
        updatePurchaseState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied here because the dialog window exists by onStart; each early
        // return keeps the default window. The result is a transparent, full-width window pinned
        // to the bottom.
        if (getDialog() == null) return;
        Window finestWindow = getDialog().getWindow();
        if (finestWindow == null) return;
        finestWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = finestWindow.getAttributes();
        if (getContext() == null) return;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        attributes.width = dm.widthPixels;
        attributes.gravity = Gravity.BOTTOM;
        finestWindow.setAttributes(attributes);
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        try {
            // Any exception from showing is printed and swallowed, so the caller goes on without
            // the dialog.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void markWatermarkPurchased(Boolean loading) {
        // A true value grants everything at once: it hides both paid badges, removes the watermark
        // and the cover row, and sets watermarkPurchased.
        if (loading) {
            watermarkPurchased = true;
            pay1080View.setVisibility(View.GONE);
            removeWatermarkView.setVisibility(View.GONE);
            setWatermarkEnabled(false);
            noCoverLayout.setVisibility(View.GONE);
        }
    }


    public void setContinueListener(ExportContinueListener listener){
        this.continueListener = listener;
    }

    /**
     * Needs removeWatermarkSwitch to be bound already; initViews finds it before the first call.
     */
    public final void setWatermarkEnabled(boolean enabled) {
        // 设置水印缓存的开关状态
        DownloadStateManager.getInstance().setCacheEnabled(enabled);
        // 临时移除监听器，避免触发watermarkSwitchListener
        removeWatermarkSwitch.setOnCheckedChangeListener(null);
        // 更新Switch控件的选中状态
        removeWatermarkSwitch.setChecked(enabled);
        // 重新设置监听器
        removeWatermarkSwitch.setOnCheckedChangeListener(watermarkSwitchListener);

    }


    /**
     * Resets all four size buttons to the default background and white text, then highlights the
     * chosen one and updates the summary text; with no context, nothing changes.
     */
    public final void selectQuality(TextView selectedButton, int stringResId) {
        if (getContext() == null) return;
        button360.setBackgroundResource(R.drawable.shape_button_bg);
        button480.setBackgroundResource(R.drawable.shape_button_bg);
        button720.setBackgroundResource(R.drawable.shape_button_bg);
        button1080.setBackgroundResource(R.drawable.shape_button_bg);

        button360.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        button480.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        button720.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        button1080.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        selectedButton.setBackgroundResource(R.drawable.shape_align_bottom);
        selectedButton.setTextColor(getContext().getResources().getColor(R.color.color_292929, null));
        qualityText.setText(stringResId);
    }

    /**
     * The dialog itself only ever passes the tag "continue".
     */
    public interface ExportContinueListener {
        void onContinue(String tag);
    }

}
