/*
 * Finds the fragment's views in the root view and stores them in its fields. It routes debounced
 * clicks on the add button to clickAddResource. unbind nulls those fields, removes the click
 * listener and throws if called a second time.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.cydalin.ui.TimeLineView;

public class TimeLineFragment_ViewBinding implements Unbinder {
  public TimeLineFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment field has been cleared.
   */
  public View ivAddResourceView;

  public TimeLineFragment_ViewBinding(final TimeLineFragment target, View source) {
    this.target = target;

    View view;
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeLineView'", TimeLineView.class);
    target.tvVideoProgress = Utils.findRequiredViewAsType(source, R.id.tvVideoProgress, "field 'tvVideoProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivAddResource, "field 'ivAddResource' and method 'clickAddResource'");
    target.ivAddResource = Utils.castView(view, R.id.ivAddResource, "field 'ivAddResource'", AppCompatImageView.class);
    ivAddResourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddResource();
      }
    });
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_timeline_delete, "field 'mIvDel'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeLineFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLineView = null;
    target.tvVideoProgress = null;
    target.ivAddResource = null;
    target.mIvDel = null;

    ivAddResourceView.setOnClickListener(null);
    ivAddResourceView = null;
  }
}
