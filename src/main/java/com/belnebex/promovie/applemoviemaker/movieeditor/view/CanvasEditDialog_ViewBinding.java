/*
 * Attaches CanvasEditDialog's value label, calibrated seek bar, progress container and bottom
 * strip to views found by id in the source view, and clears them in unbind. ButterKnife's required
 * lookups fail when a view is absent or of the wrong type, so the layout has to contain all four
 * ids.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class CanvasEditDialog_ViewBinding implements Unbinder {
  public CanvasEditDialog target;

  /**
   * Until this runs, tvProgress is null and onSelectedClipChanged returns early, while initViews
   * would fail on the unset fields.
   */
  public CanvasEditDialog_ViewBinding(CanvasEditDialog target, View source) {
    this.target = target;

    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_canvas_num, "field 'tvProgress'", AppCompatTextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_canvas_value, "field 'mSeekBar'", CalibrationSeekBar.class);
    target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  /**
   * Nulls the fields, which onSelectedClipChanged's tvProgress check guards against. A second call throws.
   */
  @Override
  public void unbind() {
    CanvasEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.mSeekBar = null;
    target.mClProgress = null;
    target.view_bottom_adjust = null;
  }
}
