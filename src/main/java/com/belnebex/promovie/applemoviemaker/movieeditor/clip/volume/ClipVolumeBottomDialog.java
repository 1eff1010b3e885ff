/*
 * Shows a bottom dialog with a seek bar for one clip's volume, where the bar's progress is used
 * directly as the volume percent. onSelectedClipChanged, also reached through initData, loads the
 * selected clip and sets the bar, the label and the calibration marks. Dragging updates and moves
 * the label, and the final value goes to the VolumeListener once the touch ends.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.volume;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

import app.util2.ScreenUtils;
import app.dialog2.BaseBottomDialog;
import app.edit.clip.volume.ClipVolumeUtils;
import app.editor.clip.ClipEditManager;

public class ClipVolumeBottomDialog extends BaseBottomDialog {

    public CalibrationSeekBar seekBarVolume;
    public TextView tvVolume;

    public VolumeListener volumeListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_volume;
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
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for the setProgress call in onSelectedClipChanged, so the label tracks
                // loaded values too.
                tvVolume.setText(String.valueOf(progress));
                moveVolumeLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (volumeListener != null) {
                    volumeListener.onVolumeChanged(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void initData() {
        onSelectedClipChanged();
    }

    @Override
    public void onSelectedClipChanged() {
        // Does nothing until the views are bound.
        if (tvVolume == null) {
            return;
        }
        Clip clip = ClipEditManager.getInstance().getClipById(getClipId());
        if (clip == null) {
            return;
        }
        // The percent is shown as-is and also used as the progress value, so the bar's max caps
        // the volume the bar can show.
        int volume = ClipVolumeUtils.getVolumePercent(clip);
        tvVolume.setText(String.valueOf(volume));
        seekBarVolume.setProgress(volume);
        // Marks at 0, a quarter, a half, three quarters and the full max: with a max of 200 they
        // fall at 0, 50, 100, 150 and 200.
        this.seekBarVolume.setCalibrationProgresses(0,
                this.seekBarVolume.getMax() >> 2,
                this.seekBarVolume.getMax() >> 1,
                (int) (this.seekBarVolume.getMax() * 0.75),
                this.seekBarVolume.getMax());
        moveVolumeLabel(volume);
    }

    public void setVolumeListener(VolumeListener listener) {
        this.volumeListener = listener;
    }

    public final void moveVolumeLabel(int progress) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvVolume.getLayoutParams();
        // A bias from 0 to 1, proportional to progress over the bar's max, keeps the label moving
        // with the thumb.
        params.horizontalBias = progress * 1.0f / seekBarVolume.getMax();
        tvVolume.setLayoutParams(params);
    }

    /**
     * Receives the raw progress when a drag ends.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
