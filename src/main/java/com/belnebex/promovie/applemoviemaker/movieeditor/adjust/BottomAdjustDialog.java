/*
 * Bottom sheet with one seek bar that edits one colour adjustment of the selected clip;
 * adjustItem's type picks which of the six values it edits. loadAdjustValues reads all six from
 * the clip into fields offset by 100, so a clip value of 0 sits at progress 100. Dragging writes
 * the chosen field through setAdjustValue and applyAdjustToClip, which subtracts the offset again
 * and only refreshes the timeline. Releasing the bar syncs and records one undo step. adjustItem
 * must be set before the bar moves, and only loadAdjustValues fills currentClip.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.adjust;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;
import app.event.IdNameEvent;
import toolbar.item.ToolbarItem;
import app.base.BaseDialogFragment;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

public class BottomAdjustDialog extends BaseDialogFragment {
  public CalibrationSeekBar seekBarVolume;
  public TextView tvProgress;
  public View view_bottom_adjust;
  /**
   * Clip being edited. It stays null until loadAdjustValues finds an IMediaClip, and every write
   * path checks it for null before use.
   */
  public IMediaClip currentClip;
  /**
   * Its type selects which of the six fields the seek bar edits, and its icon text supplies the
   * undo label.
   */
  public ToolbarItem adjustItem;
  // Adjust values are kept shifted by +100 so they map directly to seek bar progress
  public double brightnessValue;
  public double contrastValue;
  public double temperatureValue;
  public double vignetteValue;
  public double vibranceValue;
  public double saturationValue;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_bottom_adjust;
  }

  @Override
  public void initView(View view) {
    // Sets five evenly spaced marks. With a max of 200 they would fall at 0, 50, 100, 150 and 200,
    // since >> 2 and >> 1 give the integer quarter and half.
    seekBarVolume.setCalibrationProgresses(0, seekBarVolume.getMax() >> 2, seekBarVolume.getMax() >> 1, (int) (seekBarVolume.getMax() * 0.75), seekBarVolume.getMax());
    seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and also for programmatic setProgress changes, so loading or
        // resetting also passes through setAdjustValue.
        updateProgressLabel(progress);
        setAdjustValue(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release commits the change. The clip is synced and one undo entry is pushed per
        // drag, not per progress step.
        applyAdjustToClip(currentClip, true);
      }
    });
  }

  public final void updateProgressLabel(int progress) {
    // The label removes the offset to show the real value and follows the thumb. For example,
    // progress 130 on a 200 bar shows "30" with a bias of 0.65.
    tvProgress.setText(String.valueOf(progress - 100));
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
    params.horizontalBias = 1f * progress / seekBarVolume.getMax();
    tvProgress.setLayoutParams(params);
  }

  @Override
  public void initData() {
  }

  @Override
  public boolean isCancelOnTouchOutside() {
    return true;
  }

  /**
   * Both heights are given in dp and converted to pixels for the current screen.
   */
  @Override
  public int getContentHeight() {
    return ScreenUtils.dpToPx(requireContext(), 69);
  }

  @Override
  public boolean isCentered() {
    return false;
  }

  @Override
  public int getDialogHeight() {
    return ScreenUtils.dpToPx(requireContext(), 72);
  }

  @Override
  public void refreshView() {
    // Skips the reload until the view exists and the dialog is showing, because loadAdjustValues
    // touches the seek bar and may dismiss the dialog.
    if (getView() == null) {
      return;
    }

    Dialog dialog = getDialog();

    if (dialog == null) {
      return;
    }

    if (dialog.isShowing()) {
      loadAdjustValues();
    }
  }

  public final void applyToAllClips() {
    // Copies the dialog's current six values to each MediaClip on the main track, with no per-clip
    // sync or undo. A single refreshAndSyncNle follows the loop.
    for (Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
      if (clip instanceof MediaClip) {
        applyAdjustToClip((IMediaClip) clip, false);
      }
    }
    ClipEditManager.getInstance().refreshAndSyncNle(false);
  }

  public final void loadAdjustValues() {
    // getClipId() comes from the base dialog. A clip that is not an IMediaClip dismisses the
    // dialog instead.
    Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipId());
    if (clip instanceof IMediaClip) {
      currentClip = (IMediaClip) clip;

      brightnessValue = currentClip.getColorBrightness() + 100.00;
      contrastValue = currentClip.getColorConstrast() + 100.00;
      temperatureValue = currentClip.getAutoWhiteTemperature() + 100.00;
      vignetteValue = currentClip.getVignette() + 100.00;
      vibranceValue = currentClip.getColorVibrance() + 100.00;
      saturationValue = currentClip.getColorSaturation() + 100.00;
    } else {
      dismissDialog();
    }

    // Falls back to the neutral midpoint when the item type matches no case.
    int progress = 100;
    switch (adjustItem.getType()) {
      case 2801: // brightness
        progress = (int) brightnessValue;
        break;
      case 2802: // contrast
        progress = (int) contrastValue;
        break;
      case 2803: // temperature
        progress = (int) temperatureValue;
        break;
      case 2804: // vignette
        progress = (int) vignetteValue;
        break;
      case 2805: // saturation
        progress = (int) saturationValue;
        break;
      case 2806: // vibrance
        progress = (int) vibranceValue;
        break;
    }
    // If the progress changes, onProgressChanged writes the same value back into the field and
    // reapplies it to currentClip with a timeline refresh.
    seekBarVolume.setProgress(progress);
  }

  public final void resetAdjustValues() {
    if (currentClip == null) {
      return;
    }
    // All six fields go back to the neutral offset value, which means 0 on the clip.
    brightnessValue = 100.00;
    contrastValue = 100.00;
    temperatureValue = 100.00;
    vignetteValue = 100.00;
    saturationValue = 100.00;
    vibranceValue = 100.00;
    // The listener may already apply the current field here. The explicit writes below set all six
    // values and are followed by a full sync, and no undo entry is pushed.
    seekBarVolume.setProgress(100);

    currentClip.setColorBrightness(brightnessValue - 100.00);
    currentClip.setColorConstrast(contrastValue - 100.00);
    currentClip.setAutoWhiteTemperature(temperatureValue - 100.00);
    currentClip.setVignette(vignetteValue - 100.00);
    currentClip.setColorVibrance(vibranceValue - 100.00);
    currentClip.setColorSaturation(saturationValue - 100.00);

    ClipEditManager.getInstance().refreshAndSyncNle(false);
  }

  public final void setAdjustValue(double value) {
    switch (adjustItem.getType()) {
      case 2801: // brightness
        brightnessValue = value;
        break;
      case 2802: // contrast
        contrastValue = value;
        break;
      case 2803: // temperature
        temperatureValue = value;
        break;
      case 2804: // vignette
        vignetteValue = value;
        break;
      case 2805: // saturation
        saturationValue = value;
        break;
      case 2806: // vibrance
        vibranceValue = value;
        break;
    }

    // Each drag step writes all six fields to the clip, not just the changed one, and only
    // refreshes the timeline.
    applyAdjustToClip(currentClip, false);
  }

  /**
   * Returns false and does nothing when the clip is null.
   */
  public final boolean applyAdjustToClip(IMediaClip mediaClip, boolean applyResult) {
    if (mediaClip == null) {
      return false;
    }

    mediaClip.setColorBrightness(brightnessValue - 100.00);
    mediaClip.setColorConstrast(contrastValue - 100.00);
    mediaClip.setAutoWhiteTemperature(temperatureValue - 100.00);
    mediaClip.setVignette(vignetteValue - 100.00);
    mediaClip.setColorSaturation(saturationValue - 100.00);
    mediaClip.setColorVibrance(vibranceValue - 100.00);

    // When true, it syncs and pushes an undo entry labelled with the item's text, or a fixed
    // fallback label if that text is empty. When false, it only previews through a timeline
    // refresh.
    if (applyResult) {
      ClipEditManager.getInstance().refreshAndSyncNle(false);

      String operation = ColorUtils.getString(adjustItem.getIconTextId());
      if (operation.isEmpty()) {
        operation = "调节";
      }
      ClipEditManager.getInstance().pushUndoAction(operation);
    } else {
      ClipEditManager.getInstance().refreshTimeline(false);
    }
    return true;
  }

  public void onClickEvent(View view) {
    switch (view.getId()) {
      case R.id.btn_adjust_apply_all:
        applyToAllClips();
        // Posts an IdNameEvent carrying the apply-to-all icon and text for any listener on the
        // bus.
        LiveEventBus.get(IdNameEvent.class).post(new IdNameEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
        // This adds the single history entry for the whole apply-to-all action.
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
        break;
      case R.id.btn_adjust_reset:
        resetAdjustValues();
        break;
    }
  }
}
