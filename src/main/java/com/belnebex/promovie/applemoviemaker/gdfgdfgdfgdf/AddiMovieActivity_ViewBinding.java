/*
 * Connects the views of an AddiMovieActivity layout to its fields and sends clicks on five views
 * to its onClickEvent method, using ButterKnife's helpers. The constructor looks up each view by
 * id in the given source view, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps the raw View in a field of this class. unbind reverses all of this
 * and can run only once, because it clears the target reference it checks first.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.google.android.material.tabs.TabLayout;

public class AddiMovieActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the binding has already been
     * released.
     */
    public AddiMovieActivity target;

    /**
     * Views that were given click listeners, kept here so unbind can detach those listeners after
     * it has nulled the target's fields.
     */
    public View btnResourceAddView;
    public View ivCloseView;
    public View btnResourcePhotoView;
    public View btnTemplateGoView;
    public View btnTemplateResourcePhotoView;

    /**
     * Each required lookup throws if the id is absent from source or the view has the wrong class,
     * and the quoted description names the field or method in that error; so the layout must
     * contain all twelve ids looked up below.
     */
    public AddiMovieActivity_ViewBinding(AddiMovieActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_resource_add, "field 'btnResourceAdd' and method 'onClickEvent'");
        target.btnResourceAdd = Utils.castView(view, R.id.btn_resource_add, "field 'btnResourceAdd'",
                AppCompatButton.class);
        btnResourceAddView = view;
        // ButterKnife's debouncing listener drops further clicks until the main thread has run
        // again after the last accepted one, then passes the clicked view to onClickEvent, which
        // has to tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });

        // The close icon shares the one onClickEvent handler with the buttons.
        view = Utils.findRequiredView(source, R.id.iv_resource_close, "field 'ivClose' and method 'onClickEvent'");
        target.ivClose = Utils.castView(view, R.id.iv_resource_close, "field 'ivClose'",
                AppCompatImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });

        // The tab layout, pager, containers, list and text views are bound as fields only and get
        // no listener here.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_resource_layout, "field 'tabLayout'",
                TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'",
                ViewPager.class);

        view = Utils.findRequiredView(source, R.id.btn_resource_photo, "field 'btnResourcePhoto' and method 'onClickEvent'");
        target.btnResourcePhoto = Utils.castView(view, R.id.btn_resource_photo, "field 'btnResourcePhoto'",
                AppCompatButton.class);
        btnResourcePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });

        target.cl_add_layout = Utils.findRequiredViewAsType(source, R.id.cl_add_layout, "field 'cl_add_layout'",
                ConstraintLayout.class);
        target.cl_template_layout = Utils.findRequiredViewAsType(source, R.id.cl_template_layout,
                "field 'cl_template_layout'", ConstraintLayout.class);
        target.rv_bottom_select = Utils.findRequiredViewAsType(source, R.id.rv_bottom_select, "field 'rv_bottom_select'",
                RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.btn_template_go, "field 'btn_template_go' and method 'onClickEvent'");
        target.btn_template_go = Utils.castView(view, R.id.btn_template_go, "field 'btn_template_go'",
                AppCompatButton.class);
        btnTemplateGoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });

        target.tv_clip_count = Utils.findRequiredViewAsType(source, R.id.tv_clip_count, "field 'tv_clip_count'",
                TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_template_resource_photo, "field 'btn_template_resource_photo' and method 'onClickEvent'");
        target.btn_template_resource_photo = Utils.castView(view, R.id.btn_template_resource_photo, "field 'btn_template_resource_photo'",
                AppCompatButton.class);
        btnTemplateResourcePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });

        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local before clearing the field, so the rest of the method can still
        // null the activity's views.
        AddiMovieActivity target = this.target;
        // A second unbind call finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnResourceAdd = null;
        target.ivClose = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.btnResourcePhoto = null;
        target.cl_add_layout = null;
        target.cl_template_layout = null;
        target.rv_bottom_select = null;
        target.btn_template_go = null;
        target.tv_clip_count = null;
        target.btn_template_resource_photo = null;
        target.tvTips = null;

        // The anonymous listeners hold the activity they were built with, so removing them keeps
        // these views from holding on to it.
        btnResourceAddView.setOnClickListener(null);
        btnResourceAddView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        btnResourcePhotoView.setOnClickListener(null);
        btnResourcePhotoView = null;
        btnTemplateGoView.setOnClickListener(null);
        btnTemplateGoView = null;
        btnTemplateResourcePhotoView.setOnClickListener(null);
        btnTemplateResourcePhotoView = null;
    }
}
