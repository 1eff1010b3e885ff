/*
 * Attaches BottomSpacingDialog's label, calibrated seek bar, progress container and bottom strip
 * to views found by id in the source view, and clears them again. ButterKnife's required lookups
 * fail when a view is absent or of another type. unbind detaches the dialog and nulls those
 * fields, and a second unbind throws IllegalStateException.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.spacing;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class BottomSpacingDialog_ViewBinding implements Unbinder {
  public BottomSpacingDialog target;

  public BottomSpacingDialog_ViewBinding(BottomSpacingDialog target, View source) {
    this.target = target;

    target.tvSpacing = Utils.findRequiredViewAsType(source, R.id.tvSpacing, "field 'tvSpacing'", TextView.class);
    target.seekBarSpacing = Utils.findRequiredViewAsType(source, R.id.seekBarSpacing, "field 'seekBarSpacing'", CalibrationSeekBar.class);
    target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  @Override
  public void unbind() {
    BottomSpacingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.tvSpacing = null;
    target.seekBarSpacing = null;
    target.mClProgress = null;
    target.view_bottom_adjust = null;
  }
}
