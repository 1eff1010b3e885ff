/*
 * Attaches CanvasBackgroundDialog's list and bottom touch strip to views found by id, with
 * ButterKnife failing if either is missing; unbind nulls both and detaches the dialog, throwing
 * IllegalStateException on a second call.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class CanvasBackgroundDialog_ViewBinding implements Unbinder {
  public CanvasBackgroundDialog target;

  public CanvasBackgroundDialog_ViewBinding(CanvasBackgroundDialog target, View source) {
    this.target = target;

    target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_canvas_background_list, "field 'mBackGrounds'", RecyclerView.class);
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  @Override
  public void unbind() {
    CanvasBackgroundDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackGrounds = null;
    target.view_bottom_adjust = null;
  }
}
