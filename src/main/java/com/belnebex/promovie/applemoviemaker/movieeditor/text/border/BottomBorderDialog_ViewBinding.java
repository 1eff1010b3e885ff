/*
 * Fills the border dialog's color list, value label, seek bar, seek bar container and touch strip
 * from the inflated sheet, each found by its layout id.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.border;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

import butterknife.internal.Utils;

/**
 * Fills the five fields that initViews reads, so binding must happen before initViews. unbind
 * nulls them, after which onProgressChanged returns early because mBackGrounds is null. A second
 * unbind throws.
 */
public class BottomBorderDialog_ViewBinding implements Unbinder {
  public BottomBorderDialog target;

  /**
   * Each lookup uses a required-view helper that fails with the quoted field name in its message
   * when the id is missing or the view has another type.
   */
  public BottomBorderDialog_ViewBinding(BottomBorderDialog target, View source) {
    this.target = target;

    target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_border_list, "field 'mBackGrounds'", RecyclerView.class
    );
    target.mTVBordernum = Utils.findRequiredViewAsType(source, R.id.tv_border_num, "field 'mTVBordernum'", TextView.class
    );
    target.mSBBorderValue = Utils.findRequiredViewAsType(source, R.id.sb_border_value, "field 'mSBBorderValue'", CalibrationSeekBar.class
    );
    target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class
    );
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  @Override
  public void unbind() {
    BottomBorderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackGrounds = null;
    target.mTVBordernum = null;
    target.mSBBorderValue = null;
    target.mClProgress = null;
    target.view_bottom_adjust = null;
  }
}
