/*
 * Looks up the align list and the touch-forwarding strip in the inflated sheet and stores them in
 * the dialog's fields. Binding must come before initViews, which uses both. unbind nulls them and
 * throws if called twice.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.align;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.Utils;

public class BottomAlignDialog_ViewBinding implements Unbinder {
  public BottomAlignDialog target;

  public BottomAlignDialog_ViewBinding(BottomAlignDialog target, View source) {
    this.target = target;

    target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_align_list, "field 'mBackGrounds'", RecyclerView.class
    );
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  @Override
  public void unbind() {
    BottomAlignDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackGrounds = null;
    target.view_bottom_adjust = null;
  }
}
