/*
 * Connects ReplaceImageDialog to its inflated layout. The constructor looks up the image view and
 * the three clickable views by id, stores the image view and button into the dialog's public
 * fields, and wires each clickable view to the dialog's onClick through a debouncing listener.
 * unbind reverses this: it nulls the dialog's fields and detaches the listeners, and it may run
 * only once per binding.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReplaceImageDialog_ViewBinding implements Unbinder {
  public ReplaceImageDialog target;

  public View viewReSelect;

  public View viewCancel;

  public View viewConfirm;

  public ReplaceImageDialog_ViewBinding(final ReplaceImageDialog target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw IllegalStateException naming the field if the id is
    // absent from the layout, so a layout edit that drops an id fails here, not later.
    target.iv_replace_image = Utils.findRequiredViewAsType(source, R.id.iv_replace_image, "field 'iv_replace_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClick'");
    target.btn_template_re_select = Utils.castView(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    viewReSelect = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not launch the
    // re-select activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReplaceImageDialog target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_replace_image = null;
    target.btn_template_re_select = null;

    // Detaching the listeners stops the views from holding references back to the dialog after
    // unbind.
    viewReSelect.setOnClickListener(null);
    viewReSelect = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
