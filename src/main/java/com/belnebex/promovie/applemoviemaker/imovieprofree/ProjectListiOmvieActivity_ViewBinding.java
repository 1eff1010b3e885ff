/*
 * Looks up the activity's tab layout, pager and batch delete views by id. Clicks on the batch
 * icon, the delete bar and the close button are all sent to onClickEvent through ButterKnife's
 * debouncing listeners. The three clickable views are kept in fields so that unbind can detach
 * their listeners after clearing the activity's view fields.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.google.android.material.tabs.TabLayout;

public class ProjectListiOmvieActivity_ViewBinding implements Unbinder {
  public ProjectListiOmvieActivity target;

  public View batchIconView;

  public View bottomDeleteView;

  public View closeView;

  public ProjectListiOmvieActivity_ViewBinding(final ProjectListiOmvieActivity target,
      View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_project_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
    // One lookup serves both the field and the click method, so the same view is cast into the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_batch_item, "field 'iv_batch_item' and method 'onClickEvent'");
    target.iv_batch_item = Utils.castView(view, R.id.iv_batch_item, "field 'iv_batch_item'", ImageView.class);
    batchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom_delete, "field 'll_bottom_delete' and method 'onClickEvent'");
    target.ll_bottom_delete = Utils.castView(view, R.id.ll_bottom_delete, "field 'll_bottom_delete'", LinearLayout.class);
    bottomDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    target.btn_batch_delete_icon = Utils.findRequiredViewAsType(source, R.id.btn_batch_delete_icon, "field 'btn_batch_delete_icon'", ImageButton.class);
    target.tv_batch_delete_text = Utils.findRequiredViewAsType(source, R.id.tv_batch_delete_text, "field 'tv_batch_delete_text'", TextView.class);
    // The close button is looked up only to attach the click handler; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.iv_list_close, "method 'onClickEvent'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListiOmvieActivity target = this.target;
    // A second unbind throws because target is nulled at the start of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.iv_batch_item = null;
    target.ll_bottom_delete = null;
    target.btn_batch_delete_icon = null;
    target.tv_batch_delete_text = null;

    // Removing each listener stops a late click from reaching onClickEvent after unbind.
    batchIconView.setOnClickListener(null);
    batchIconView = null;
    bottomDeleteView.setOnClickListener(null);
    bottomDeleteView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
