/*
 * Looks up the fragment's refresh layout and recycler view by id in the inflated view and assigns
 * them to its fields, and unbind sets both back to null.
 */
package com.belnebex.promovie.applemoviemaker.homepage.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view.recycle.PullHorizontalRefreshLayout;

public class TemplateHomeFragment_ViewBinding implements Unbinder {
  public TemplateHomeFragment target;

  public TemplateHomeFragment_ViewBinding(TemplateHomeFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'refreshLayout'", PullHorizontalRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.homepage_recent_rl, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TemplateHomeFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.refreshLayout = null;
    target.mRecyclerView = null;
  }
}
