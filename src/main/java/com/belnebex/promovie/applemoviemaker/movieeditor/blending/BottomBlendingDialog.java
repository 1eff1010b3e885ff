/*
 * Bottom dialog that shows the selected clip's blend value on a calibrated seek bar and reports
 * changes through BlendingListener. On setup, and whenever the selected clip changes, the value is
 * read from the clip with the selected id and pushed to the bar and its floating label. Dragging
 * updates the label continuously but notifies the listener only when the touch ends. The
 * apply-to-all tap reaches applyBlendingToAll through the view binding's click handler.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.blending;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

import app.util2.ScreenUtils;
import app.dialog2.BaseBottomDialog;
import clip.blend.ClipBlendUtils;
import app.editor.clip.ClipEditManager;

/**
 * Set how clip is blended dialog
 */
public class BottomBlendingDialog extends BaseBottomDialog {

    public CalibrationSeekBar seekBar;
    public TextView tvValue;

    public BlendingListener listener;

    public void setListener(BlendingListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_blending;
    }

    @Override
    public void initViews(View view) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvValue.setText(String.valueOf(progress));
                updateValueLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no listener set, a release changes only the on-screen value.
                if (listener != null) {
                    listener.onBlendingChanged(seekBar.getProgress());
                }
            }
        });
        // Called once here so the bar opens at the current clip's value.
        onSelectedClipChanged();
    }

    public final void updateValueLabel(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvValue.getLayoutParams();
        // The bias places the label along the track, from 0 at the left edge to 1 at the right
        // edge; for example, progress 30 with max 100 gives 0.3.
        layoutParams.horizontalBias = progress * 1.0f / seekBar.getMax();
        tvValue.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        // The shifts are integer quarter and half of max; with max 100 the marks are 0, 25, 50, 75
        // and 100.
        seekBar.setCalibrationProgresses(0, seekBar.getMax() >> 2, seekBar.getMax() >> 1,
                (int) (seekBar.getMax() * 0.75), seekBar.getMax());
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPx(requireContext(), 72);
    }

    @Override
    public void onSelectedClipChanged() {
        // Guards calls that arrive before the views are bound or after unbind has nulled them.
        if (tvValue == null) {
            return;
        }
        // The clip is looked up by the id from getSelectedClipId(); with no clip nothing is changed.
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip == null) {
            return;
        }
        int currentValue = ClipBlendUtils.getClipAlpha(clip);
        tvValue.setText(String.valueOf(currentValue));
        // setProgress fires onProgressChanged, which updates the label, but not
        // onStopTrackingTouch, so loading a clip's value does not send it back to the listener.
        seekBar.setProgress(currentValue);
        updateValueLabel(currentValue);
    }

    public void applyBlendingToAll() {
        if (listener != null) {
            listener.onApplyToAll();
        }
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    public interface BlendingListener {
        void onBlendingChanged(int progress);

        void onApplyToAll();
    }

}
