/*
 * Binds the splicing screen's clip list and its export, back and add-clip views into fields of
 * SplicingEditActivity. Clicks on the last three go to the activity's single onClickEvent handler,
 * which can tell them apart by the clicked view. The constructor must run before the activity
 * reads those fields. unbind reverses all of it and may be called only once.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.splicing;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SplicingEditActivity_ViewBinding implements Unbinder {
  public SplicingEditActivity target;

  /**
   * Each of the three click views is kept here so unbind can still detach its listener after the
   * target's fields have been cleared.
   */
  public View viewExport;

  public View viewBack;

  public View viewAddClip;

  public SplicingEditActivity_ViewBinding(final SplicingEditActivity target, View source) {
    this.target = target;

    View view;
    target.mClipRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_clips, "field 'mClipRecyclerView'", RecyclerView.class
    );
    view = Utils.findRequiredView(source, R.id.btn_splicing_export, "field 'tvExport' and method 'onClickEvent'");
    target.tvExport = Utils.castView(view, R.id.btn_splicing_export, "field 'tvExport'", AppCompatTextView.class
    );
    viewExport = view;
    // ButterKnife's debouncing listener ignores further clicks on any bound view until the main
    // thread has run its posted re-enable, so a fast double tap reaches onClickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_splicing_back, "field 'tvBack' and method 'onClickEvent'");
    target.tvBack = Utils.castView(view, R.id.btn_splicing_back, "field 'tvBack'", AppCompatImageButton.class
    );
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_add_clip, "field 'imAdd' and method 'onClickEvent'");
    target.imAdd = Utils.castView(view, R.id.im_add_clip, "field 'imAdd'", AppCompatImageView.class
    );
    viewAddClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    SplicingEditActivity target = this.target;
    // A second unbind finds target null and throws, because the field is cleared right below
    // before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClipRecyclerView = null;
    target.tvExport = null;
    target.tvBack = null;
    target.imAdd = null;

    viewExport.setOnClickListener(null);
    viewExport = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAddClip.setOnClickListener(null);
    viewAddClip = null;
  }
}
