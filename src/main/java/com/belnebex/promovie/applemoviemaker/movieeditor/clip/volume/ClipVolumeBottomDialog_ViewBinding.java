/*
 * Binds the volume dialog's seek bar and label into its public fields, throwing if either ID is
 * missing or holds a view of another type. unbind nulls both fields and may run only once; a
 * second call throws.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.volume;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class ClipVolumeBottomDialog_ViewBinding implements Unbinder {
  public ClipVolumeBottomDialog target;

  @UiThread
  public ClipVolumeBottomDialog_ViewBinding(ClipVolumeBottomDialog target, View source) {
    this.target = target;

    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'seekBarVolume'", CalibrationSeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipVolumeBottomDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.seekBarVolume = null;
    target.tvVolume = null;
  }
}
