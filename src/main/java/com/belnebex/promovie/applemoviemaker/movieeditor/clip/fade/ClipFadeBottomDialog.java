/*
 * Bottom dialog with two calibrated seek bars for a clip's fade-in and fade-out lengths. initData
 * reads the selected clip, caps the range at the shorter of its trim length and
 * TimelineScale.SCALE, and maps that range to progress units of 0.0001 s. It then sets both bars,
 * their marks and the min, max and moving value labels. Dragging refreshes the labels live; on
 * release, the progress is converted back to time-base units and passed to FadeListener.
 * onSelectedClipChanged reruns initData, so each clip change rebuilds the whole range.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.fade;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

import app.util2.ScreenUtils;
import app.core.AppContext;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.edit.clip.fade.ClipFadeUtils;
import app.edit.clip.fade.TimelineScale;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Set the fade in and fade out animation dialog of the video
 */
public class ClipFadeBottomDialog extends BaseBottomDialog implements SeekBar.OnSeekBarChangeListener {

    public TextView tvFadeIn;
    public TextView tvFadeOut;
    public CalibrationSeekBar seekBarFadeIn;
    public CalibrationSeekBar seekBarFadeOut;
    public TextView tvMinFadeInValue;
    public TextView tvMaxFadeInValue;
    public TextView tvMinFadeOutValue;
    public TextView tvMaxFadeOutValue;
    public TextView tvFadeInValue;
    public TextView tvFadeOutValue;

    public FadeListener listener;

    public void setListener(FadeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_fade;
    }

    @Override
    public void initViews(View view) {
        seekBarFadeIn.setOnSeekBarChangeListener(this);
        seekBarFadeOut.setOnSeekBarChangeListener(this);
        // Posting defers the width check until after layout, when getWidth returns measured sizes.
        // Both titles are then widened to the larger width, so the two seek bars start at the same
        // x.
        tvFadeOut.post(() -> {
            // The views may have been nulled by unbind before the posted task runs.
            if (tvFadeIn == null || tvFadeOut == null) {
                return;
            }
            int wFadeIn = tvFadeIn.getWidth();
            int wFadeOut = tvFadeOut.getWidth();
            if (wFadeIn > wFadeOut) {
                tvFadeOut.getLayoutParams().width = wFadeIn;
                tvFadeOut.requestLayout();
            } else if (wFadeIn < wFadeOut) {
                tvFadeIn.getLayoutParams().width = wFadeOut;
                tvFadeIn.requestLayout();
            }
        });
    }

    // One progress step is 0.0001 s
    public final float progressToSeconds(int progress) {
        return progress * 0.0001f;
    }

    /**
     * HALF_DOWN on the exact float value: 1.25f is exact and becomes 1.2s, while 1.35f is slightly
     * above 1.35 as a float and becomes 1.4s.
     */
    public final String formatSeconds(float second) {
        BigDecimal bigDecimal = new BigDecimal(second);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_DOWN);
        return String.valueOf(bigDecimal.floatValue()) + "s";
    }

    public final int progressToFrames(int progress) {
        // Progress is converted to seconds (times 0.0001), then to time-base units and rounded;
        // for example, progress 15000 becomes 1.5 × timeBase rounded to the nearest integer.
        return (int) (progress * AppContext.getInstance().getTimeBase() * 0.0001f + 0.5);
    }

    @Override
    public void initData() {
        // Returns early when the views are not bound yet or have been cleared.
        if (seekBarFadeIn == null) {
            return;
        }
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip == null) {
            return;
        }
        long fadeIn = ClipFadeUtils.getFadeIn(clip);
        long fadeOut = ClipFadeUtils.getFadeOut(clip);
        // Trim length and SCALE are in time-base units, so dividing by the time base gives the
        // range in seconds.
        float max = Math.min(clip.getTrimLength(), TimelineScale.SCALE) * 1.0f / AppContext.getInstance().getTimeBase();
        float min = 0;

        // Ten thousand steps per second match progressToSeconds; for example, a 3.0 s range gives
        // maxProgress 30000.
        int maxProgress = (int) ((max - min) * 10000 + 0.5);

        // Integer division puts any remainder into the last gap, because the final mark is
        // maxProgress itself. For example, 30002 gives an interval of 6000 and marks 0, 6000,
        // 12000, 18000, 24000 and 30002.
        int interval = maxProgress / 5;
        int[] marks = {
                0,
                interval,
                interval * 2,
                interval * 3,
                interval * 4,
                maxProgress,
        };
        seekBarFadeIn.setMax(maxProgress);
        seekBarFadeOut.setMax(maxProgress);
        seekBarFadeIn.setCalibrationProgresses(marks);
        seekBarFadeOut.setCalibrationProgresses(marks);

        float secondFadeIn = fadeIn * 1.0f / AppContext.getInstance().getTimeBase();
        float secondFadeOut = fadeOut * 1.0f / AppContext.getInstance().getTimeBase();

        // Scales the seconds by maxProgress / max, which is 10000 steps per second, and rounds; a
        // 1.5 s fade in a 3.0 s range gives 15000.
        int fadeInProgress = (int) (secondFadeIn * maxProgress / max + 0.5);
        int fadeOutProgress = (int) (maxProgress * secondFadeOut / max + 0.5);
        seekBarFadeIn.setProgress(fadeInProgress);
        seekBarFadeOut.setProgress(fadeOutProgress);

        // Bias and text are set directly here as well, so the labels are correct even if
        // setProgress does not call onProgressChanged because the value did not change.
        setLabelBias(tvFadeInValue, fadeInProgress, maxProgress);
        setLabelBias(tvFadeOutValue, fadeOutProgress, maxProgress);

        tvFadeInValue.setText(formatSeconds(secondFadeIn));
        tvFadeOutValue.setText(formatSeconds(secondFadeOut));

        String sMinSeconds = formatSeconds(min);
        String sMaxSeconds = formatSeconds(max);
        tvMinFadeInValue.setText(sMinSeconds);
        tvMaxFadeInValue.setText(sMaxSeconds);

        tvMinFadeOutValue.setText(sMinSeconds);
        tvMaxFadeOutValue.setText(sMaxSeconds);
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
        return ScreenUtils.dpToPx(requireContext(), 139);
    }

    @Override
    public void onSelectedClipChanged() {
        // Rebuilds the range, marks and labels from the newly selected clip.
        initData();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars share this listener, so the view id picks which label to move.
        if (seekBar.getId() == R.id.seekBarFadeIn) {
            tvFadeInValue.setText(formatSeconds(progressToSeconds(progress)));
            setLabelBias(tvFadeInValue, progress, seekBar.getMax());

        } else if (seekBar.getId() == R.id.seekBarFadeOut) {
            tvFadeOutValue.setText(formatSeconds(progressToSeconds(progress)));
            setLabelBias(tvFadeOutValue, progress, seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Without a listener, a release only changes what is displayed.
        if (listener == null) {
            return;
        }
        if (seekBar.getId() == R.id.seekBarFadeIn) {
            listener.onFadeInChanged(progressToFrames(seekBar.getProgress()));

        } else if (seekBar.getId() == R.id.seekBarFadeOut) {
            listener.onFadeOutChanged(progressToFrames(seekBar.getProgress()));
        }
    }

    public final void setLabelBias(TextView tv, int progress, int max) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        // 0 places the label at the track's left edge and 1 at its right edge; halfway along the
        // bar gives 0.5.
        layoutParams.horizontalBias = progress * 1.0f / max;
        tv.setLayoutParams(layoutParams);
    }

    public interface FadeListener {
        void onFadeInChanged(int progress);

        void onFadeOutChanged(int progress);
    }

}
