/*
 * Binds the adjust dialog's seek bar, progress label and bottom view into the BottomAdjustDialog
 * fields. Clicks on the apply-all and reset buttons, which have no fields, go to onClickEvent
 * through debounced listeners. unbind() clears the fields and listeners once; a second call throws
 * IllegalStateException.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.adjust;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomAdjustDialog_ViewBinding implements Unbinder {
  public BottomAdjustDialog target;

  public View viewBtnAdjustApplyAll;

  public View viewBtnAdjustReset;

  public BottomAdjustDialog_ViewBinding(BottomAdjustDialog target, View source) {
    this.target = target;

    View view;
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_adjust, "field 'seekBarVolume'", CalibrationSeekBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    // Taken as a plain View, so no cast check applies.
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    view = Utils.findRequiredView(source, R.id.btn_adjust_apply_all, "method 'onClickEvent'");
    viewBtnAdjustApplyAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_adjust_reset, "method 'onClickEvent'");
    viewBtnAdjustReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    BottomAdjustDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarVolume = null;
    target.tvProgress = null;
    target.view_bottom_adjust = null;

    // The listeners are removed through the references held here, because the dialog has no fields
    // for these two buttons.
    viewBtnAdjustApplyAll.setOnClickListener(null);
    viewBtnAdjustApplyAll = null;
    viewBtnAdjustReset.setOnClickListener(null);
    viewBtnAdjustReset = null;
  }
}
