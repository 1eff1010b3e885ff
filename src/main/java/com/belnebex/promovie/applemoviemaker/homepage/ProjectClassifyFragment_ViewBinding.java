/*
 * Looks up the list, the create prompt and its text view by id and assigns them to
 * ProjectClassifyFragment's fields, then wires the create button to onClickEvent. The button uses
 * DebouncingOnClickListener, which drops rapid repeated clicks. createProjectView keeps the button
 * so that unbind can remove its listener. unbind clears everything and throws
 * IllegalStateException if it is called a second time.
 */
package com.belnebex.promovie.applemoviemaker.homepage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class ProjectClassifyFragment_ViewBinding implements Unbinder {
  public ProjectClassifyFragment target;

  /**
   * Held only so that unbind can detach the click listener from the same view it was set on.
   */
  public View createProjectView;

  public ProjectClassifyFragment_ViewBinding(final ProjectClassifyFragment target, View source) {
    this.target = target;

    target.rv_classify_project = Utils.findRequiredViewAsType(source, R.id.rv_classify_project, "field 'rv_classify_project'", RecyclerView.class);
    target.rl_create_project = Utils.findRequiredViewAsType(source, R.id.rl_create_project, "field 'rl_create_project'", RelativeLayout.class);
    target.tv_create_project = Utils.findRequiredViewAsType(source, R.id.tv_create_project, "field 'tv_create_project'", TextView.class);
    View view;
    // The description string names the onClickEvent method, so a missing view is reported as a
    // failed method binding.
    view = Utils.findRequiredView(source, R.id.iv_create_project, "method 'onClickEvent'");
    createProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickEvent(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_classify_project = null;
    target.rl_create_project = null;
    target.tv_create_project = null;

    createProjectView.setOnClickListener(null);
    createProjectView = null;
  }
}
