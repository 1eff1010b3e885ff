/*
 * Connects TrimVideoDialog to its layout: the constructor looks up each view in source by id,
 * stores it in the dialog's matching field, and sends clicks on five views to onClickEvent through
 * debouncing listeners. It keeps references to those clickable views so that unbind can remove
 * their listeners and clear every bound field; a second unbind throws.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view.TrimTimelineBar;

public class TrimVideoDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TrimVideoDialog target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View viewPreviewMedia;

  private View viewControllerPlay;

  private View viewTemplateReSelect;

  private View viewPreviewCancel;

  private View viewPreviewConfirm;

  @UiThread
  public TrimVideoDialog_ViewBinding(final TrimVideoDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that names this description when the id is missing
    // from the layout, so the layout and these ids must stay in step.
    view = Utils.findRequiredView(source, R.id.preview_media_video, "field 'previewMediaVideo' and method 'onClickEvent'");
    target.previewMediaVideo = Utils.castView(view, R.id.preview_media_video, "field 'previewMediaVideo'", TextureView.class);
    viewPreviewMedia = view;
    // The debouncing listener drops rapid repeat clicks before passing the view on; onClickEvent
    // then picks its action from the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // These views only get their field set and no click handler, so they need no stored reference
    // for unbind.
    target.tv_controller_time = Utils.findRequiredViewAsType(source, R.id.tv_controller_time, "field 'tv_controller_time'", TextView.class);
    target.trimTimelineBar = Utils.findRequiredViewAsType(source, R.id.trim_time_line_bar, "field 'trimTimelineBar'", TrimTimelineBar.class);
    target.cutFrameRecycle = Utils.findRequiredViewAsType(source, R.id.cut_frame_recycle, "field 'cutFrameRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'ivControllerPlay' and method 'onClickEvent'");
    target.ivControllerPlay = Utils.castView(view, R.id.iv_controller_play, "field 'ivControllerPlay'", ImageView.class);
    viewControllerPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClickEvent'");
    target.btn_template_re_select = Utils.castView(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    viewTemplateReSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_trim_time_tips, "field 'mTvTips'", AppCompatTextView.class);
    // Cancel and confirm have no field in the dialog; they are looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClickEvent'");
    viewPreviewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClickEvent'");
    viewPreviewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimVideoDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so that any later unbind call fails the null check above instead of running
    // again.
    this.target = null;

    target.previewMediaVideo = null;
    target.tv_controller_time = null;
    target.trimTimelineBar = null;
    target.cutFrameRecycle = null;
    target.ivControllerPlay = null;
    target.btn_template_re_select = null;
    target.mTvTips = null;

    // Each stored clickable view has its listener removed so that it no longer holds a reference
    // to the dialog.
    viewPreviewMedia.setOnClickListener(null);
    viewPreviewMedia = null;
    viewControllerPlay.setOnClickListener(null);
    viewControllerPlay = null;
    viewTemplateReSelect.setOnClickListener(null);
    viewTemplateReSelect = null;
    viewPreviewCancel.setOnClickListener(null);
    viewPreviewCancel = null;
    viewPreviewConfirm.setOnClickListener(null);
    viewPreviewConfirm = null;
  }
}
