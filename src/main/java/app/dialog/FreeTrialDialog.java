/*
 * Presents a free-trial offer dialog whose pulsing continue button starts a subscription purchase
 * for a single monthly SKU. A tap on continue runs queryAndPurchase, which queries the SKU details
 * and, on success, registers this dialog as a PurchaseManager callback before launching the
 * billing flow, so onPurchased can report the purchase. The button animation and a forever
 * observer on the vip_status_changed bus event are started in initViews and torn down in
 * onDestroyView. The purchase callback is removed later, in onDestroy.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.utils.CollectionUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.billing.PurchaseManager;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;
import app.util2.FeatureFlags;
import app.toast.ToastUtils;

import java.util.Collections;
import java.util.List;

public class FreeTrialDialog extends DialogFragment implements View.OnClickListener, Observer<Boolean>, PurchaseManager.PurchaseCallback {

    public View.OnClickListener continueListener;

    public ValueAnimator pulseAnimator;
    public Button continueButton;


    public final void queryAndPurchase() {
        List<String> skuList = Collections.singletonList("first_pro_monthly_free");

        // The result arrives asynchronously, so the dialog may already be detached or without an
        // activity; in that case nothing is shown or launched.
        PurchaseManager.getInstance().querySubsDetails(skuList, (result, list) -> {
            if (isDetached() || getActivity() == null) {
                return;
            }
            // Zero is the billing library's OK code; any other code ends the flow here, with a
            // message that is shown only when FeatureFlags allows it.
            if (result.getResponseCode() != 0) {
                String msg = "获取SKU失败，错误码：" + result.getResponseCode() + "（仅测试APP弹此提示）";
                showMessage(msg);
                return;
            }

            if (CollectionUtils.isEmpty(list)) {
                showMessage("SKU列表为空（仅测试APP弹此提示）");
                return;
            }

            SkuDetails skuDetails = list.get(0);
            // The listener is registered only after details are found, just before the billing
            // flow starts, and it stays registered until onDestroy removes it.
            PurchaseManager.getInstance().addListener(this);
            PurchaseManager.getInstance().launchBillingFlow2(skuDetails, getActivity());
        });
    }

    public void setContinueListener(View.OnClickListener continueListener) {
        this.continueListener = continueListener;
    }

    public final void initViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        continueButton = view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        view.findViewById(R.id.tv_terms).setOnClickListener(this);
        view.findViewById(R.id.tv_policy).setOnClickListener(this);
        // The repeated 1.0 at the end keeps the button at normal scale while the overshooting
        // interpolator runs past the final keyframe; each 1500 ms cycle shrinks the button, swells
        // it and settles it, without end.
        pulseAnimator = ValueAnimator.ofFloat(1.0F, 0.85F, 1.15F, 1.0F, 1.0F);
        pulseAnimator.setInterpolator(new OvershootInterpolator());
        pulseAnimator.setDuration(1500);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            continueButton.setScaleX(animatedValue);
            continueButton.setScaleY(animatedValue);
        });
        pulseAnimator.start();


        // observeForever is not tied to a lifecycle, so onDestroyView has to remove this observer,
        // or the bus keeps a reference to the dialog.
        LiveEventBus.get("vip_status_changed", Boolean.class).observeForever(this);
    }

    public final void showMessage(String text) {
        if (FeatureFlags.isEnabled()) {
            ToastUtils.showLong(getContext(), text);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.setStatusBarDark(getDialog().getWindow());
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.btn_continue) {
            // The purchase query is asynchronous, so the continue listener and the tracking below
            // run before any billing result arrives.
            queryAndPurchase();
            if (continueListener != null)
                continueListener.onClick(view);

            TrackEventUtils.trackEvent("page_flow", "first_active", "first_free_export_popup");


            // The tracked event name depends on whether the dialog sits in imovieprofreeActivity
            // or in another host.
            if (getContext() instanceof imovieprofreeActivity) {
                TrackEventUtils.trackEventDetailed("first_active_free_trial", "free_trial", "0");
            }else{
                TrackEventUtils.trackEventDetailed("first_active_free_export_popup", "export_popup", "0");
            }

        } else if (view.getId() == R.id.tv_terms) {
            //用户协议
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_agreement_url)));
            startActivity(intent);
        } else if (view.getId() == R.id.tv_policy) {
            //隐私政策
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_privacy_url)));
            startActivity(intent);
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The no-title feature has to be requested before the content view is added, which is
            // why it runs here before inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.color_masking_dialog));
            }
        }

        View view = inflater.inflate(R.layout.dialog_export_reward, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in queryAndPurchase; removing it here stops billing callbacks
        // from reaching a destroyed dialog.
        PurchaseManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        LiveEventBus.get("vip_status_changed", Boolean.class).removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onChanged(Boolean vipStatusChanged) {
        // Only a true value sets the template_study_get_free preference; false leaves the
        // preference as it was.
        if (vipStatusChanged) {
            PrefsUtils.putBoolean("template_study_get_free", true);
        }
    }

    @Override
    public void onPurchased(List<Purchase> products, int source) {
        // The pay-success event is sent on every callback, while the detailed purchase event needs
        // a non-null first purchase and uses that purchase's first SKU.
        TrackEventUtils.trackEventDetailed("first_active_pay_suc", "pay_suc", "0");
        if (!CollectionUtils.isEmpty(products) && products.get(0)!=null) {
            TrackEventUtils.trackPurchase(products.get(0), "pro", products.get(0).getSkus().get(0));
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFailed() {

    }
}
