/*
 * ButterKnife view binding for BottomPipDialog: the constructor looks up the close image, tab
 * layout and pager in the inflated view and assigns them to the dialog's fields. It also sends
 * clicks on the close image to onClickEvent through a debouncing listener. unbind clears those
 * fields and the listener, and only one unbind call is allowed.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.google.android.material.tabs.TabLayout;

public class BottomPipDialog_ViewBinding implements Unbinder {
    public BottomPipDialog target;

    public View ivPipSelectView;

    public BottomPipDialog_ViewBinding(BottomPipDialog target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the view is missing from the layout, naming the field in
        // the message.
        view = Utils.findRequiredView(source, R.id.iv_pip_select, "field 'ivPipSelect' and method 'onClickEvent'");
        target.ivPipSelect = Utils.castView(view, R.id.iv_pip_select, "field 'ivPipSelect'", ImageView.class);
        ivPipSelectView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap reaches onClickEvent
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        target.pipTabLayout = Utils.findRequiredViewAsType(source, R.id.pip_tab_layout, "field 'pipTabLayout'", TabLayout.class);
        target.pipVpList = Utils.findRequiredViewAsType(source, R.id.pip_vp_list, "field 'pipVpList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BottomPipDialog target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPipSelect = null;
        target.pipTabLayout = null;
        target.pipVpList = null;

        // Removing the listener drops the view's reference to the anonymous listener, which holds
        // the dialog.
        ivPipSelectView.setOnClickListener(null);
        ivPipSelectView = null;
    }
}
