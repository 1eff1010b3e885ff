/*
 * Binds the home screen's views to the activity's fields and routes their taps, following the
 * ButterKnife binder contract. The constructor finds each required view under source and casts
 * those the activity keeps. It stores every tappable view in its own field and attaches a
 * debouncing click listener that forwards to target.onClick, and home_vip also gets a long-click
 * listener. unbind() runs once: it nulls the activity's fields and detaches each listener,
 * including the long-click one, so nothing left in the view tree calls back into the activity.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.banner.CycleView;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import pl.droidsonroids.gif.GifImageView;

/**
 * One instance exists per bind, and target going null on unbind() marks the binding spent.
 */
public class imovieprofreeActivity_ViewBinding implements Unbinder {
    public imovieprofreeActivity target;
    /**
     * Each view field keeps a tappable view so unbind() can clear its listener. This includes
     * splicing, store, settings and guide, which the activity holds no field for.
     */
    public View viewCvCamera;
    public View viewHomepageCreate;
    public View viewHomeVip;
    public View viewHomepageEffect;
    public View viewHomepageSpeed;
    public View viewHomepagePip;
    public View viewHomepagePicture;
    public View viewHomepageSplicing;
    public View viewHomeMoreProject;
    public View viewCvStore;
    public View viewHomeSetting;
    public View viewHomeGuide;

    /**
     * Lookups run top to bottom, and any missing id or wrong type throws, leaving the fields bound
     * before it in place.
     */
    public imovieprofreeActivity_ViewBinding(final imovieprofreeActivity target, View source) {
        this.target = target;

        View view;
        // cl_homepage is bound as a field only and gets no listener.
        target.cl_homepage = Utils.findRequiredViewAsType(source, R.id.cl_homepage, "field 'cl_homepage'", ConstraintLayout.class);
        // The quoted text names the field for the error message only, and the id constant is what
        // is actually looked up.
        view = Utils.findRequiredView(source, R.id.cv_camera, "field 'homepageCamera' and method 'onClick'");
        target.homepageCamera = Utils.castView(view, R.id.cv_camera, "field 'homepageCamera'", CardView.class);
        viewCvCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage_create, "field 'mCreateLayout' and method 'onClick'");
        target.mCreateLayout = Utils.castView(view, R.id.homepage_create, "field 'mCreateLayout'", ViewGroup.class);
        viewHomepageCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // home_vip has two handlers: a short tap goes through onClick and a long press calls
        // showDebugTrackFloatWindow.
        view = Utils.findRequiredView(source, R.id.home_vip, "field 'homeVip', method 'onClick', and method 'showDebugTrackFloatWindow'");
        target.homeVip = Utils.castView(view, R.id.home_vip, "field 'homeVip'", GifImageView.class);
        viewHomeVip = view;
        // Debouncing keeps a fast double tap from reaching onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.showDebugTrackFloatWindow();
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also fire onClick.
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage_effect, "field 'homepageEffect' and method 'onClick'");
        target.homepageEffect = Utils.castView(view, R.id.homepage_effect, "field 'homepageEffect'", AppCompatButton.class);
        viewHomepageEffect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every tappable view shares this one onClick, which receives the tapped view so
                // the activity can tell them apart.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage_speed, "field 'homepageSpeed' and method 'onClick'");
        target.homepageSpeed = Utils.castView(view, R.id.homepage_speed, "field 'homepageSpeed'", AppCompatButton.class);
        viewHomepageSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage_pip, "field 'homepagePip' and method 'onClick'");
        target.homepagePip = Utils.castView(view, R.id.homepage_pip, "field 'homepagePip'", AppCompatButton.class);
        viewHomepagePip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage_picture, "field 'homepagePicture' and method 'onClick'");
        target.homepagePicture = Utils.castView(view, R.id.homepage_picture, "field 'homepagePicture'", AppCompatButton.class);
        viewHomepagePicture = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // homepage_splicing gets a listener but no activity field.
        view = Utils.findRequiredView(source, R.id.homepage_splicing, "method 'onClick'");
        viewHomepageSplicing = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_more_project, "field 'home_more_project' and method 'onClick'");
        target.home_more_project = Utils.castView(view, R.id.home_more_project, "field 'home_more_project'", LinearLayout.class);
        viewHomeMoreProject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The tab strip, pager, banner, bottom layout and llHot are bound only as fields, and no
        // listener is attached to them here.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", ViewPager.class);
        target.cycleView = Utils.findRequiredViewAsType(source, R.id.custom_cycle_view, "field 'cycleView'", CycleView.class);
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.homepage_bottom_rl, "field 'rlBottom'", ConstraintLayout.class);
        target.llHot = Utils.findRequiredViewAsType(source, R.id.llHot, "field 'llHot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cv_store, "method 'onClick'");
        viewCvStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_setting, "method 'onClick'");
        viewHomeSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_guide, "method 'onClick'");
        viewHomeGuide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws IllegalStateException.
        imovieprofreeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the rest, so the binding counts as spent even if a later step
        // fails.
        this.target = null;

        // Fields are nulled first, then listeners removed. The view fields are not checked for
        // null because a binding only exists once its constructor has set them all.
        target.cl_homepage = null;
        target.homepageCamera = null;
        target.mCreateLayout = null;
        target.homeVip = null;
        target.homepageEffect = null;
        target.homepageSpeed = null;
        target.homepagePip = null;
        target.homepagePicture = null;
        target.home_more_project = null;
        target.tabLayout = null;
        target.vpHome = null;
        target.cycleView = null;
        target.rlBottom = null;
        target.llHot = null;

        // Each view keeps its listener until it is cleared here, and only home_vip has two
        // listeners to clear.
        viewCvCamera.setOnClickListener(null);
        viewCvCamera = null;
        viewHomepageCreate.setOnClickListener(null);
        viewHomepageCreate = null;
        viewHomeVip.setOnClickListener(null);
        // The long-click listener must be cleared too, or it would still hold the captured target.
        viewHomeVip.setOnLongClickListener(null);
        viewHomeVip = null;
        viewHomepageEffect.setOnClickListener(null);
        viewHomepageEffect = null;
        viewHomepageSpeed.setOnClickListener(null);
        viewHomepageSpeed = null;
        viewHomepagePip.setOnClickListener(null);
        viewHomepagePip = null;
        viewHomepagePicture.setOnClickListener(null);
        viewHomepagePicture = null;
        viewHomepageSplicing.setOnClickListener(null);
        viewHomepageSplicing = null;
        viewHomeMoreProject.setOnClickListener(null);
        viewHomeMoreProject = null;
        viewCvStore.setOnClickListener(null);
        viewCvStore = null;
        viewHomeSetting.setOnClickListener(null);
        viewHomeSetting = null;
        viewHomeGuide.setOnClickListener(null);
        viewHomeGuide = null;
    }
}
