/*
 * Looks up the recycler view, the pull layout and the empty placeholder by id in the fragment's
 * root view and writes them into the fragment's public fields. findRequiredViewAsType throws if a
 * view is missing or of the wrong type. unbind clears the fields and may run only once; a second
 * call throws IllegalStateException.
 */
package com.belnebex.promovie.applemoviemaker.homepage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view.recycle.PullHorizontalRefreshLayout;

public class HomeProjectFragment_ViewBinding implements Unbinder {
  public HomeProjectFragment target;

  public HomeProjectFragment_ViewBinding(HomeProjectFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.homepage_recent_rl, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'refreshLayout'", PullHorizontalRefreshLayout.class);
    target.rl_no_project = Utils.findRequiredViewAsType(source, R.id.rl_no_project, "field 'rl_no_project'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.rl_no_project = null;
  }
}
