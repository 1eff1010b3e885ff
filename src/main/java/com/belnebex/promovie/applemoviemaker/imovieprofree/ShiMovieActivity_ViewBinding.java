/*
 * Binds the activity's layout views to its fields and wires their taps, following the ButterKnife
 * binder contract. The constructor looks up each required view under source and casts the ones the
 * activity keeps as fields. It also keeps every clickable view in a field of its own and attaches
 * a debouncing listener that forwards the tap to target.onClick. unbind() must be called at most
 * once after construction. It nulls the activity's fields and removes each listener, so the views
 * no longer hold a path back to the activity.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.PlayerProgressBar;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Owns the click wiring for ShiMovieActivity, and one instance serves one bind/unbind cycle.
 */
public class ShiMovieActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which uses null here to detect a second call.
     */
    public ShiMovieActivity target;
    /**
     * Clicked views are kept here, including those the activity has no field for, so unbind() can
     * detach their listeners later.
     */
    public View viewSurfaceView;
    public View viewPlayerImg;
    public View viewBtnGetFree;
    public View viewShareBack;
    public View viewTvGetGit;
    public View viewIvSharePreviewWhatsapp;
    public View viewTvSharePreviewWhatsapp;
    public View viewIvSharePreviewYoutube;
    public View viewTvSharePreviewYoutube;
    public View viewIvSharePreviewTiktok;
    public View viewTvSharePreviewTiktok;
    public View viewIvSharePreviewIns;
    public View viewTvSharePreviewIns;
    public View viewIvSharePreviewFacebook;
    public View viewTvSharePreviewFacebook;
    public View viewIvSharePreviewMore;
    public View viewTvSharePreviewMore;
    public View viewBtnShareEdit;
    public View viewBtnShareFinish;

    /**
     * target is final so the anonymous listeners can capture it, and source is the root the ids
     * are searched under. Each lookup throws if its id is missing or the view has the wrong type.
     * Lookups run in order, so fields bound before a failing lookup stay set.
     */
    public ShiMovieActivity_ViewBinding(final ShiMovieActivity target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the error message raised when the view is not found or
        // cannot be cast.
        view = Utils.findRequiredView(source, R.id.surface_view, "field 'textureView' and method 'onClick'");
        target.textureView = Utils.castView(view, R.id.surface_view, "field 'textureView'", TextureView.class);
        // Stored before the listener is attached, and unbind() relies on this field being
        // non-null.
        viewSurfaceView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // delivered, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every view below forwards to this same onClick with the clicked view, so the
                // activity has to tell sources apart from v, for example by its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_img, "field 'playerImg' and method 'onClick'");
        target.playerImg = Utils.castView(view, R.id.player_img, "field 'playerImg'", ImageView.class);
        viewPlayerImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Display-only views are looked up and typed without a listener, so unbind() only needs to
        // null their fields.
        target.videoImg = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'videoImg'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", PlayerProgressBar.class);
        // btn_get_free is both an activity field and a click source, so unbind() clears it in two
        // places: the activity field and this binding's view field.
        view = Utils.findRequiredView(source, R.id.btn_get_free, "field 'btn_get_free' and method 'onClick'");
        target.btn_get_free = Utils.castView(view, R.id.btn_get_free, "field 'btn_get_free'", AppCompatButton.class);
        viewBtnGetFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ll_share_normal = Utils.findRequiredViewAsType(source, R.id.ll_share_normal, "field 'll_share_normal'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.share_back, "field 'share_back' and method 'onClick'");
        target.share_back = Utils.castView(view, R.id.share_back, "field 'share_back'", ImageView.class);
        viewShareBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_git, "field 'tv_get_git' and method 'onClick'");
        target.tv_get_git = Utils.castView(view, R.id.tv_get_git, "field 'tv_get_git'", TextView.class);
        viewTvGetGit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on the views carry a click handler but no activity field, so the binding's own
        // field is the only handle kept for them.
        view = Utils.findRequiredView(source, R.id.ivSharePreviewWhatsapp, "method 'onClick'");
        viewIvSharePreviewWhatsapp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The icon and label of each share target are bound separately, so a tap on either reaches
        // onClick with a different view.
        view = Utils.findRequiredView(source, R.id.tvSharePreviewWhatsapp, "method 'onClick'");
        viewTvSharePreviewWhatsapp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSharePreviewYoutube, "method 'onClick'");
        viewIvSharePreviewYoutube = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSharePreviewYoutube, "method 'onClick'");
        viewTvSharePreviewYoutube = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSharePreviewTiktok, "method 'onClick'");
        viewIvSharePreviewTiktok = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSharePreviewTiktok, "method 'onClick'");
        viewTvSharePreviewTiktok = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSharePreviewIns, "method 'onClick'");
        viewIvSharePreviewIns = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSharePreviewIns, "method 'onClick'");
        viewTvSharePreviewIns = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSharePreviewFacebook, "method 'onClick'");
        viewIvSharePreviewFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSharePreviewFacebook, "method 'onClick'");
        viewTvSharePreviewFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSharePreviewMore, "method 'onClick'");
        viewIvSharePreviewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSharePreviewMore, "method 'onClick'");
        viewTvSharePreviewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_edit, "method 'onClick'");
        viewBtnShareEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_finish, "method 'onClick'");
        viewBtnShareFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Calling this a second time throws IllegalStateException, since target is already null.
     */
    @Override
    public void unbind() {
        // Read into a local before clearing so the activity fields below can still be nulled
        // through it.
        ShiMovieActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity sees null views, so any of its code running after unbind needs a
        // null check before touching them.
        target.textureView = null;
        target.playerImg = null;
        target.videoImg = null;
        target.progressBar = null;
        target.btn_get_free = null;
        target.ll_share_normal = null;
        target.share_back = null;
        target.tv_get_git = null;

        // Removing the listener drops the anonymous instance that captured target. Without this
        // the view would still reference the activity after unbind.
        viewSurfaceView.setOnClickListener(null);
        viewSurfaceView = null;
        viewPlayerImg.setOnClickListener(null);
        viewPlayerImg = null;
        viewBtnGetFree.setOnClickListener(null);
        viewBtnGetFree = null;
        viewShareBack.setOnClickListener(null);
        viewShareBack = null;
        viewTvGetGit.setOnClickListener(null);
        viewTvGetGit = null;
        viewIvSharePreviewWhatsapp.setOnClickListener(null);
        viewIvSharePreviewWhatsapp = null;
        viewTvSharePreviewWhatsapp.setOnClickListener(null);
        viewTvSharePreviewWhatsapp = null;
        viewIvSharePreviewYoutube.setOnClickListener(null);
        viewIvSharePreviewYoutube = null;
        viewTvSharePreviewYoutube.setOnClickListener(null);
        viewTvSharePreviewYoutube = null;
        viewIvSharePreviewTiktok.setOnClickListener(null);
        viewIvSharePreviewTiktok = null;
        viewTvSharePreviewTiktok.setOnClickListener(null);
        viewTvSharePreviewTiktok = null;
        viewIvSharePreviewIns.setOnClickListener(null);
        viewIvSharePreviewIns = null;
        viewTvSharePreviewIns.setOnClickListener(null);
        viewTvSharePreviewIns = null;
        viewIvSharePreviewFacebook.setOnClickListener(null);
        viewIvSharePreviewFacebook = null;
        viewTvSharePreviewFacebook.setOnClickListener(null);
        viewTvSharePreviewFacebook = null;
        viewIvSharePreviewMore.setOnClickListener(null);
        viewIvSharePreviewMore = null;
        viewTvSharePreviewMore.setOnClickListener(null);
        viewTvSharePreviewMore = null;
        viewBtnShareEdit.setOnClickListener(null);
        viewBtnShareEdit = null;
        viewBtnShareFinish.setOnClickListener(null);
        viewBtnShareFinish = null;
    }
}
