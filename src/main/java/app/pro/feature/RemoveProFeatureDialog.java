/*
 * Shows a two-button dialog, reports the choice to a ConfirmListener, logs it as an export
 * tracking event and then closes. The listener comes only through the two-argument constructor and
 * is not saved in state. A dialog that the system rebuilds therefore closes itself at once.
 */
package app.pro.feature;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.core.ui.base.BaseDialogFragment;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

/**
 * Confirmation dialog whose result tells the caller whether to keep the pro features.
 */
public class RemoveProFeatureDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;
    private ConfirmListener listener;

    /**
     * Used when the system recreates the fragment; the listener is then null.
     */
    public RemoveProFeatureDialog() {
    }

    /**
     * The context is not used. Only the listener is kept.
     */
    public RemoveProFeatureDialog(Context context, ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has lost its listener, so it is closed rather than shown with
        // buttons that would do nothing.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window animation and background are set before inflating, on the window returned by U().
        Window window = requireDialog().getWindow();
        window.setWindowAnimations(R.style.animate_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // attachToRoot is false because the dialog framework adds the view itself.
        return inflater.inflate(R.layout.dialog_remove_pro_feature_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton = view.findViewById(R.id.bt_ok);
        cancelButton = view.findViewById(R.id.bn_cancel);

        // Both buttons share onClick, which tells them apart by view id.
        okButton.setOnClickListener(RemoveProFeatureDialog.this::onClick);
        cancelButton.setOnClickListener(RemoveProFeatureDialog.this::onClick);
    }

    /**
     * Any view other than bt_ok counts as cancel. With no listener, a click does nothing, and S()
     * is not called either.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.bt_ok) {
                listener.onResult(true);
                // Both choices log the same category and event name and differ only in the label.
                TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup_cfm", "confirm");
            } else {
                listener.onResult(false);
                TrackEventUtils.trackEvent("Export_Data", "project_export_rightup_popup_cfm", "cancel");
            }
            // Closing follows the result, so the listener runs while the dialog is still shown.
            dismiss();
        }
    }


    public interface ConfirmListener {
        /**
         * remainPro is true only for the OK button.
         */
        void onResult(boolean remainPro);
    }
}
