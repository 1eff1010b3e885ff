/*
 * Binds TrimAudioDialog's view fields from the inflated layout. It routes clicks on the cover,
 * play, cancel and confirm views to onClickEvent through ButterKnife's DebouncingOnClickListener,
 * and unbind undoes all of this. The dialog's view fields stay null until this constructor runs,
 * and unbind can succeed only once.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class TrimAudioDialog_ViewBinding implements Unbinder {
  public TrimAudioDialog target;

  /**
   * The views that get click listeners are kept so unbind can remove those listeners.
   */
  public View audioCoverView;

  public View playView;

  public View cancelView;

  public View confirmView;

  public TrimAudioDialog_ViewBinding(TrimAudioDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message built from the description when the id is missing;
    // castView then type-checks views that also get a click listener.
    view = Utils.findRequiredView(source, R.id.audio_cover, "field 'audioCover' and method 'onClickEvent'");
    target.audioCover = Utils.castView(view, R.id.audio_cover, "field 'audioCover'", ImageView.class);
    audioCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Views that need no listener are found and type-checked in one call.
    target.audioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'audioName'", TextView.class);
    target.tv_controller_time = Utils.findRequiredViewAsType(source, R.id.tv_controller_time, "field 'tv_controller_time'", TextView.class);
    target.mMusicTrimBar = Utils.findRequiredViewAsType(source, R.id.music_trim_bar, "field 'mMusicTrimBar'", MusicTrimBar.class);
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'ivControllerPlay' and method 'onClickEvent'");
    target.ivControllerPlay = Utils.castView(view, R.id.iv_controller_play, "field 'ivControllerPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mTrimStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trim_start_time, "field 'mTrimStartTime'", TextView.class);
    target.mTrimEndTime = Utils.findRequiredViewAsType(source, R.id.tv_trim_end_time, "field 'mTrimEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClickEvent'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClickEvent'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrimAudioDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioCover = null;
    target.audioName = null;
    target.tv_controller_time = null;
    target.mMusicTrimBar = null;
    target.ivControllerPlay = null;
    target.mTrimStartTime = null;
    target.mTrimEndTime = null;

    // Removing the listeners drops their references to the dialog, since each anonymous listener
    // holds target.
    audioCoverView.setOnClickListener(null);
    audioCoverView = null;
    playView.setOnClickListener(null);
    playView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
