/*
 * Shows a fixed-width purchase dialog for the remove_logo_roll product. onCreateView inflates the
 * layout and binds the views and click listeners. onViewCreated then reads the shared PayViewModel
 * to fill in the price, hide the purchase controls while loading and dismiss when the product is
 * already purchased, and onResume sizes the window. Both purchase entries open the premium screen
 * and dismiss, and onDismiss forwards to an optional external listener.
 */
package app.editor.gesture;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.c.Action;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

import app.billing.PayViewModel;
import app.util.ProjectManager;
import app.util2.ScreenUtils;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * 去除 logo 水印的购买引导对话框。
 *
 * <p>展示购买价格，点击购买按钮或高级版入口时跳转到会员页。</p>
 */
public class LogoRemoveDialog extends DialogFragment implements View.OnClickListener {

    public ImageView closeButton;
    public TextView resolutionText;
    public TextView buyButton;
    public View goProLayout;

    /**
     * Optional; set through setOnDismissListener and called after the fragment's own dismiss
     * handling.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public PayViewModel payViewModel;
    public List<SkuDetails> subsDetails;

    /**
     * 280 dp converted to pixels for the current screen density; onResume uses it as the window
     * width.
     */
    public int computeWidth() {
        return ScreenUtils.dpToPx(getContext(), 280);
    }

    public void initData() {
        // Scoped to the activity, so the dialog shares the PayViewModel instance and its loaded
        // product list with the activity and its other fragments.
        payViewModel = new ViewModelProvider(requireActivity()).get(PayViewModel.class);
        // A one-time snapshot of the current value; a list that loads later does not update the
        // price text here.
        subsDetails = payViewModel.getSubsList().getValue();
        // Only a true value hides the controls; a later false does not show them again.
        payViewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                goProLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
            }
        });
        // 已购买则直接关闭
        if (payViewModel.isPurchased("remove_logo_roll")) {
            resolutionText.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            dismiss();
        }
        if (subsDetails != null) {
            for (SkuDetails details : subsDetails) {
                // Every SKU is checked with no early exit, so if the list held this SKU twice, the
                // last entry's price would show. When the SKU is absent or the list is null, the
                // button keeps its layout text.
                if (details.getSku().equals("remove_logo_roll")) {
                    buyButton.setText(details.getPrice());
                }
            }
        }
    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        goProLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three clickable views share this listener and are told apart by resource ID.
        int id = v.getId();
        if (id == R.id.go_pro_layout) {
            if (getContext() instanceof HomeActivity) {
            }
            Action.intentToPremium(getContext());
            dismiss();
        } else if (id == R.id.btn_buy) {
            // The purchase event is reported only when the host is not HomeActivity and a current
            // project exists, with the label built as templateId_templateName.
            if (!(getContext() instanceof HomeActivity)) {
                Project project = ProjectManager.getInstance().getCurrentProject();
                if (project != null) {
                    TrackEventUtils.trackEvent("Expose_data", "template_logo_rm_watermark_buy", project.getTemplateId()
                            + "_" + project.getTemplateName());
                }
            }
            getParentFragmentManager();
            Action.intentToPremium(getContext());
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup runs on the dialog before the content is inflated: the background becomes a
        // transparent ColorDrawable, and touches outside the dialog do not cancel it.
        requireDialog().requestWindowFeature(1);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requireDialog().setCanceledOnTouchOutside(false);
        View root = inflater.inflate(R.layout.dialog_remove_watermark, container, false);
        // Views must be bound before bindListeners, which dereferences them; initData later relies
        // on the same fields.
        bindViews(root);
        bindListeners();
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment finishes its own dismissal before the external listener
        // is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied in onResume, when the dialog window exists. The height follows the
        // content.
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = computeWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        requireDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView because observing with getViewLifecycleOwner
        // needs the view to exist.
        initData();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        resolutionText = view.findViewById(R.id.tv_resolution);
        buyButton = view.findViewById(R.id.btn_buy);
        goProLayout = view.findViewById(R.id.go_pro_layout);
    }
}
