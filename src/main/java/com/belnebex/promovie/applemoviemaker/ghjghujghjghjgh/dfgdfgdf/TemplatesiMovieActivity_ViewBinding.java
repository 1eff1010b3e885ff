/*
 * Binds the views of TemplatesiMovieActivity's layout onto the activity's fields and sends clicks
 * from three of them to the activity's single onClick method. The constructor looks up each view
 * under the given root view. The three clickable views are also kept in this object's own fields,
 * so that unbind can take their listeners off again. unbind reverses every assignment and may run
 * only once per binding.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class TemplatesiMovieActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    public TemplatesiMovieActivity target;
    /**
     * These clickable views are held only so that unbind can detach their listeners.
     */
    public View viewPro;
    public View viewSelected;
    public View viewBack;

    /**
     * Every lookup is required: ButterKnife's Utils throws when the id is absent, and the quoted
     * description names the field or method in that error. Fields are filled in order, so a
     * failure partway through leaves the earlier fields set.
     */
    public TemplatesiMovieActivity_ViewBinding(final TemplatesiMovieActivity templatesiMovieActivity, View view) {
        this.target = templatesiMovieActivity;
        templatesiMovieActivity.tvStateSelected = Utils.findRequiredViewAsType(view, R.id.tv_tmp_selected, "field 'tvStateSelected'", TextView.class);
        templatesiMovieActivity.pbDownload = Utils.findRequiredViewAsType(view, R.id.pb_temp_download, "field 'pbDownload'", ProgressBar.class);
        templatesiMovieActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        templatesiMovieActivity.indicatorTv = Utils.findRequiredViewAsType(view, R.id.indicator_tv, "field 'indicatorTv'", TextView.class);
        templatesiMovieActivity.videoCount = Utils.findRequiredViewAsType(view, R.id.tv_temp_count, "field 'videoCount'", TextView.class);
        templatesiMovieActivity.videoLength = Utils.findRequiredViewAsType(view, R.id.tv_temp_length, "field 'videoLength'", TextView.class);
        // This view is both a field and a click target. It is therefore found untyped first and
        // then cast, and the untyped reference is kept for unbind.
        View selectedView = Utils.findRequiredView(view, R.id.rl_selected, "field 'rlSelected' and method 'onClick'");
        templatesiMovieActivity.rlSelected = Utils.castView(selectedView, R.id.rl_selected, "field 'rlSelected'", RelativeLayout.class);
        viewSelected = selectedView;
        // One activity onClick handles all three views. It receives the clicked view, so it can
        // tell them apart by id. DebouncingOnClickListener suppresses rapid repeat clicks.
        selectedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                templatesiMovieActivity.onClick(view2);
            }
        });
        templatesiMovieActivity.ivDownBg = Utils.findRequiredViewAsType(view, R.id.iv_down_bg, "field 'ivDownBg'", ImageView.class);
        View proView = Utils.findRequiredView(view, R.id.template_detail_vip, "field 'ivPro' and method 'onClick'");
        templatesiMovieActivity.ivPro = Utils.castView(proView, R.id.template_detail_vip, "field 'ivPro'", ImageView.class);
        viewPro = proView;
        proView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                templatesiMovieActivity.onClick(view2);
            }
        });
        templatesiMovieActivity.tvTittle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTittle'", TextView.class);
        // The back button is not stored on the activity. It only gets a click handler, so only
        // this binding holds a reference to it.
        View backView = Utils.findRequiredView(view, R.id.iv_temp_detail_back, "method 'onClick'");
        this.viewBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                templatesiMovieActivity.onClick(view2);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // target is read once, so a second call fails with IllegalStateException before any field
        // is touched.
        TemplatesiMovieActivity templatesiMovieActivity = this.target;
        if (templatesiMovieActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as spent, even if a later step throws.
        this.target = null;
        templatesiMovieActivity.tvStateSelected = null;
        templatesiMovieActivity.pbDownload = null;
        templatesiMovieActivity.viewPager = null;
        templatesiMovieActivity.indicatorTv = null;
        templatesiMovieActivity.videoCount = null;
        templatesiMovieActivity.videoLength = null;
        templatesiMovieActivity.rlSelected = null;
        templatesiMovieActivity.ivDownBg = null;
        templatesiMovieActivity.ivPro = null;
        templatesiMovieActivity.tvTittle = null;
        // The listeners are removed, not just the references dropped, so these views no longer
        // call back into the activity after unbinding.
        this.viewSelected.setOnClickListener(null);
        this.viewSelected = null;
        this.viewPro.setOnClickListener(null);
        this.viewPro = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
