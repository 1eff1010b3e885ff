/*
 * Binds the speed dialog's four views from the inflated layout into its public fields, and clears
 * them on unbind. findRequiredViewAsType throws if an ID is missing or its view has a different
 * type, so the layout must contain all four.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.speed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class ClipSpeedBottomDialog_ViewBinding implements Unbinder {
  public ClipSpeedBottomDialog target;

  @UiThread
  public ClipSpeedBottomDialog_ViewBinding(ClipSpeedBottomDialog target, View source) {
    this.target = target;

    target.seekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarSpeed, "field 'seekBarSpeed'", CalibrationSeekBar.class);
    target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tvCurrentSpeed, "field 'tvCurrentSpeed'", TextView.class);
    target.tvMinSpeed = Utils.findRequiredViewAsType(source, R.id.tvMinSpeed, "field 'tvMinSpeed'", TextView.class);
    target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeed, "field 'tvMaxSpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipSpeedBottomDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so a second unbind call hits the check above and throws.
    this.target = null;

    target.seekBarSpeed = null;
    target.tvCurrentSpeed = null;
    target.tvMinSpeed = null;
    target.tvMaxSpeed = null;
  }
}
