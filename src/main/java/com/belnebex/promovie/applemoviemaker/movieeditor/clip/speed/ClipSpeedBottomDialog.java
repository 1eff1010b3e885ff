/*
 * Shows a bottom dialog with a seek bar for one clip's playback speed, mapping integer progress
 * linearly onto the range from minSpeed to maxSpeed. initData reads the clip chosen by getClipId,
 * sets the speed limits and the bar's max, and places the thumb; it runs again whenever the
 * selected clip changes. While the user drags, only the label's text and position follow the
 * thumb; the chosen speed goes to the SpeedListener and to event tracking once the touch ends. The
 * conversion helpers all read minSpeed, maxSpeed and seekBarMax, so initData must set those before
 * progress is turned into a speed.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.speed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;

import app.core.AppContext;
import app.util2.ScreenUtils;
import app.toast.ToastUtils;
import app.dialog2.BaseBottomDialog;
import app.edit.clip.speed.ClipSpeedUtils;
import app.editor.clip.ClipEditManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ClipSpeedBottomDialog extends BaseBottomDialog {

    /**
     * Starting max, used until initData replaces it with a value derived from the clip's speed
     * range.
     */
    private static final int SEEK_BAR_MAX = 18;

    public CalibrationSeekBar seekBarSpeed;
    public TextView tvCurrentSpeed;
    public TextView tvMinSpeed, tvMaxSpeed;

    public SpeedListener speedListener;

    /**
     * Defaults used until initData loads the clip's own limits.
     */
    public float minSpeed = 0.2f, maxSpeed = 2.0f;
    public int seekBarMax = SEEK_BAR_MAX;
    /**
     * Clip loaded by the last successful initData; onStopTrackingTouch reads its type to choose
     * the tracking event.
     */
    public Clip clip;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_speed;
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
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public void initViews(View view) {
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic setProgress calls, since fromUser is ignored, so the
                // label follows both drags and initData.
                tvCurrentSpeed.setText(String.valueOf(roundSpeed(progressToSpeed(progress))));
                moveSpeedLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rounding can push a value below the limit: with minSpeed 0.25, progress 0 gives
                // 0.25, which rounds half-even to 0.2.
                float speed = roundSpeed(progressToSpeed(seekBar.getProgress()));
                if (speed < minSpeed) {
                    speed = minSpeed;
                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.unsupport_clip_speed_operation);
                    // Moves the thumb back to progress 0, the position of minSpeed.
                    seekBar.setProgress(progressForSpeed(minSpeed));
                }
                if (speedListener != null) {
                    speedListener.onSpeedChanged(speed);
                }
                // Clips of type 4 are logged under the audio event names, and all others under the
                // clip event names.
                if (clip != null && clip.getType() == 4) {
                    TrackEventUtils.trackEvent("Audio_Data", "Audio_Speed", String.valueOf(speed));
                } else {
                    TrackEventUtils.trackEvent("Clips_Data", "Clips_Speed", String.valueOf(speed));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Views may not be bound yet on the first call; the work is retried through
        // onSelectedClipChanged.
        if (seekBarSpeed == null) {
            return;
        }
        clip = ClipEditManager.getInstance().getClipById(getClipId());
        if (clip == null) {
            return;
        }
        float currentSpeed = ClipSpeedUtils.getSpeedRatio(clip);
        maxSpeed = ClipSpeedUtils.getMaxSpeed(clip);
        minSpeed = ClipSpeedUtils.getGapSpeedLimit(clip);
        // Three decimal steps per unit of speed: a range of 0.5 to 2.0 gives a max of 1500.
        seekBarMax = (int) ((maxSpeed - minSpeed) * 1000);
        seekBarSpeed.setMax(seekBarMax);
        tvCurrentSpeed.setText(String.valueOf(roundSpeed(currentSpeed)));
        tvMinSpeed.setText(String.valueOf(roundSpeed(minSpeed)));
        tvMaxSpeed.setText(String.valueOf(roundSpeed(maxSpeed)));
        // Set after setMax so the progress is measured against the new max rather than the old
        // one.
        int progress = progressForSpeed(currentSpeed);
        seekBarSpeed.setProgress(progress);
        moveSpeedLabel(progress);
    }

    @Override
    public void onSelectedClipChanged() {
        initData();
    }

    public void setSpeedListener(SpeedListener listener) {
        this.speedListener = listener;
    }

    /**
     * Rounds to one decimal place with half-even on the float's exact binary value, so 1.25
     * becomes 1.2.
     */
    public final float roundSpeed(float speed) {
        BigDecimal bd = new BigDecimal(speed);
        return bd.setScale(1, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * Linear map from progress 0..seekBarMax to minSpeed..maxSpeed: with 0.5 to 2.0 and a max of
     * 1500, progress 750 gives 0.5 + 750 × 1.5 / 1500 = 1.25.
     */
    public final float progressToSpeed(int progress) {
        BigDecimal speedDiff = new BigDecimal(maxSpeed - minSpeed);
        BigDecimal decimalProgress = new BigDecimal(progress);
        return minSpeed + decimalProgress.multiply(speedDiff).divide(new BigDecimal(
                seekBarMax), RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * Inverse of progressToSpeed, truncated toward zero: speed 1.25 in the range above gives 0.75
     * × 1500 / 1.5 = 750.
     */
    public final int progressForSpeed(float speed) {
        return (int) ((speed - minSpeed) * seekBarMax / (maxSpeed - minSpeed));
    }

    /**
     * A horizontal bias runs from 0 at the left constraint to 1 at the right, so the label slides
     * in step with the thumb.
     */
    public final void moveSpeedLabel(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvCurrentSpeed.getLayoutParams();
        params.horizontalBias = progress * 1.0f / seekBarMax;
        tvCurrentSpeed.setLayoutParams(params);
    }

    /**
     * Receives the final speed after a drag ends, already rounded and raised to minSpeed if
     * needed.
     */
    public interface SpeedListener {
        void onSpeedChanged(float speed);
    }
}
