/*
 * Wires the template editing activity's views: it fills five view fields on the activity and
 * routes clicks from four views, including the back button, to the activity's single onClickEvent.
 * Each click listener is a debouncing one, so taps repeated before the main thread returns to its
 * queue are dropped. The clickable views are also kept in fields here so that unbind can remove
 * their listeners after it clears the activity's fields.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MainFrameLayout;

public class TempActivity_ViewBinding implements Unbinder {
  public TempActivity target;

  public View editVideoView;
  public View editTextView;
  public View exportView;
  public View backView;

  @UiThread
  public TempActivity_ViewBinding(final TempActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then cast, so the same instance serves both the field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_edit_video, "field 'mEditVideoTextView' and method 'onClickEvent'");
    target.mEditVideoTextView = Utils.castView(view, R.id.tv_edit_video, "field 'mEditVideoTextView'", TextView.class);
    editVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClickEvent receives the clicked view, so it must tell the four sources apart by ID.
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_text, "field 'mEditTextTextView' and method 'onClickEvent'");
    target.mEditTextTextView = Utils.castView(view, R.id.tv_edit_text, "field 'mEditTextTextView'", TextView.class);
    editTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    target.mClipRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_clip, "field 'mClipRecyclerView'", RecyclerView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.fl_player_zone, "field 'mTopLayout'", MainFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_export, "field 'tvExport' and method 'onClickEvent'");
    target.tvExport = Utils.castView(view, R.id.btn_export, "field 'tvExport'", TextView.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    // The back button gets only a click handler; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.btn_main_back, "method 'onClickEvent'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TempActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so a repeated unbind throws instead of running twice.
    this.target = null;

    target.mEditVideoTextView = null;
    target.mEditTextTextView = null;
    target.mClipRecyclerView = null;
    target.mTopLayout = null;
    target.tvExport = null;

    // Removing the listeners drops the views' hold on the activity, which each anonymous listener
    // captures as target.
    editVideoView.setOnClickListener(null);
    editVideoView = null;
    editTextView.setOnClickListener(null);
    editTextView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
