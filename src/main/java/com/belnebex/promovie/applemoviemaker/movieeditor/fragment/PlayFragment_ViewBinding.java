/*
 * Wires PlayFragment's player layout: the constructor looks up each view by id, stores it in the
 * fragment's fields, and routes eight buttons to the fragment's onClickEvent through debouncing
 * listeners. The button views are also kept in this binder's own fields so unbind can detach their
 * listeners after nulling the fragment's fields. A missing id or a view of the wrong type makes
 * the constructor throw.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.PlayerEditBoxView;

public class PlayFragment_ViewBinding implements Unbinder {
  public PlayFragment target;

  /**
   * Kept here because the back button has no fragment field, and unbind needs every clicked view
   * to remove its listener.
   */
  public View playButton;
  public View undoButton;
  public View redoButton;
  public View screenChangeButton;
  public View fullscreenButton;
  public View removeWatermarkButton;
  public View exitFullscreenButton;
  public View backButton;

  /**
   * findRequiredView and castView throw IllegalStateException carrying the quoted description when
   * an id is absent or the view has another type, so a layout change shows up at bind time.
   */
  public PlayFragment_ViewBinding(final PlayFragment target, View source) {
    this.target = target;

    target.clPlayerContainer = Utils.findRequiredViewAsType(source, R.id.cl_player_container, "field 'clPlayerContainer'", ConstraintLayout.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.texturePlayer, "field 'playerView'", TextureView.class);
    // One reused local holds each clickable view while its fragment field is set and its listener
    // attached, before it is stored in the matching binder field.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_video_play, "field 'ivPlay' and method 'onClickEvent'");
    target.ivPlay = Utils.castView(view, R.id.btn_video_play, "field 'ivPlay'", ImageView.class);
    playButton = view;
    // Each listener captures target, so the view keeps the fragment reachable until unbind removes
    // it; the debouncing base drops a click that arrives before clicks have been re-enabled after
    // the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so the single onClickEvent handler receives each
        // of the eight buttons.
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_undo, "field 'ivUndo' and method 'onClickEvent'");
    target.ivUndo = Utils.castView(view, R.id.btn_undo, "field 'ivUndo'", ImageView.class);
    undoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_redo, "field 'ivRedo' and method 'onClickEvent'");
    target.ivRedo = Utils.castView(view, R.id.btn_redo, "field 'ivRedo'", ImageView.class);
    redoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video_screen, "field 'mScreenChangeImageView' and method 'onClickEvent'");
    target.mScreenChangeImageView = Utils.castView(view, R.id.btn_video_screen, "field 'mScreenChangeImageView'", ImageView.class);
    screenChangeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen' and method 'onClickEvent'");
    target.ivPlayFullscreen = Utils.castView(view, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen'", ImageView.class);
    fullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Views that only need a lookup and a cast get no listener and no binder field.
    target.clCenterNavigation = Utils.findRequiredViewAsType(source, R.id.cl_center_navigation, "field 'clCenterNavigation'", ConstraintLayout.class);
    target.groupFullscreen = Utils.findRequiredViewAsType(source, R.id.groupFullscreen, "field 'groupFullscreen'", Group.class);
    target.seekBarFullscreen = Utils.findRequiredViewAsType(source, R.id.seekBarFullscreen, "field 'seekBarFullscreen'", SeekBar.class);
    target.tvTimeFullscreen = Utils.findRequiredViewAsType(source, R.id.tvTimeFullscreen, "field 'tvTimeFullscreen'", TextView.class);
    target.mClipEditBox = Utils.findRequiredViewAsType(source, R.id.pebv_player_edit_box, "field 'mClipEditBox'", PlayerEditBoxView.class);
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.fl_player_background, "field 'mBackgroundView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_remove_watermark, "field 'ivWatermark' and method 'onClickEvent'");
    target.ivWatermark = Utils.castView(view, R.id.iv_remove_watermark, "field 'ivWatermark'", ImageView.class);
    removeWatermarkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView' and method 'onClickEvent'");
    target.mExitFullScreenImageView = Utils.castView(view, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView'", ImageView.class);
    exitFullscreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mTvFps = Utils.findRequiredViewAsType(source, R.id.tv_player_fps_test, "field 'mTvFps'", TextView.class);
    // The back button is bound only for its click; the fragment gets no field for it, so
    // backButton is the only reference to it here.
    view = Utils.findRequiredView(source, R.id.ivPlayerBack, "method 'onClickEvent'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayFragment target = this.target;
    // Clearing target before anything else makes any later unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clPlayerContainer = null;
    target.playerView = null;
    target.ivPlay = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.mScreenChangeImageView = null;
    target.ivPlayFullscreen = null;
    target.clCenterNavigation = null;
    target.groupFullscreen = null;
    target.seekBarFullscreen = null;
    target.tvTimeFullscreen = null;
    target.mClipEditBox = null;
    target.mBackgroundView = null;
    target.ivWatermark = null;
    target.mExitFullScreenImageView = null;
    target.mTvFps = null;

    // Removing each listener drops the anonymous listener's hold on the fragment; without this the
    // views would keep the fragment reachable after the binding is cleared.
    playButton.setOnClickListener(null);
    playButton = null;
    undoButton.setOnClickListener(null);
    undoButton = null;
    redoButton.setOnClickListener(null);
    redoButton = null;
    screenChangeButton.setOnClickListener(null);
    screenChangeButton = null;
    fullscreenButton.setOnClickListener(null);
    fullscreenButton = null;
    removeWatermarkButton.setOnClickListener(null);
    removeWatermarkButton = null;
    exitFullscreenButton.setOnClickListener(null);
    exitFullscreenButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
