/*
 * Wires the home screen's layout into a HomeActivity. The constructor looks up each required view
 * in source by resource id and stores it in the matching activity field. It also attaches a
 * debounced click listener to eight of these views, and each listener forwards the click to the
 * single target.onClickEvent(View). The listened-to views are also kept in this object's own
 * fields so that unbind() can detach their listeners later. Construct it once per inflated layout,
 * after source contains every id, and call unbind() exactly once, because a second call throws.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.MainFrameLayout;
import com.belnebex.promovie.applemoviemaker.view.TopToastTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets it to null, and a repeated unbind() is detected
   * through that null.
   */
  public HomeActivity target;

  /**
   * Views held here keep their click listeners reachable for removal in unbind(), even after
   * unbind() has cleared the activity's own fields.
   */
  public View viewBtnAudioRecord;

  public View viewBtnExport;

  public View viewBtnSecondClose;

  public View viewBtnThirdClose;

  public View viewLlSecond;

  public View viewBtnAudioRecordClose;

  public View viewBtnMainBack;

  public View viewBtnTutorial;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is found once, cast,
    // remembered, then given its listener.
    View view;
    // Every lookup here is required. A missing id throws IllegalStateException, and the quoted
    // description names the field in that message; a view of the wrong class fails the same way.
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.flBlur = Utils.findRequiredViewAsType(source, R.id.fl_blur, "field 'flBlur'", FrameLayout.class);
    target.rvFirstBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_bottom_navigation, "field 'rvFirstBottomNavigation'", RecyclerView.class);
    target.rvSecondBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_second_bottom_navigation, "field 'rvSecondBottomNavigation'", RecyclerView.class);
    target.rvThirdBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_third_bottom_navigation, "field 'rvThirdBottomNavigation'", RecyclerView.class);
    // The ll_second container is clickable itself, so its taps reach onClickEvent just like the
    // buttons' taps do. The handler must tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.ll_second, "field 'llSecond' and method 'onClickEvent'");
    target.llSecond = Utils.castView(view, R.id.ll_second, "field 'llSecond'", LinearLayout.class);
    viewLlSecond = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled and the main thread has moved on. This keeps a double tap from running onClickEvent
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.llThird = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'llThird'", LinearLayout.class);
    target.rl_audio_record = Utils.findRequiredViewAsType(source, R.id.rl_audio_record, "field 'rl_audio_record'", RelativeLayout.class);
    target.topToastTextView = Utils.findRequiredViewAsType(source, R.id.tvTopToast, "field 'topToastTextView'", TopToastTextView.class);
    target.tv_filter_name = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'tv_filter_name'", TextView.class);
    target.player_zone = Utils.findRequiredViewAsType(source, R.id.fl_player_zone, "field 'player_zone'", MainFrameLayout.class);
    target.timeline_container = Utils.findRequiredViewAsType(source, R.id.fl_timeline_container, "field 'timeline_container'", MainFrameLayout.class);
    target.mWatermarkContainer = Utils.findRequiredViewAsType(source, R.id.fl_watermark_container, "field 'mWatermarkContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_export, "field 'btn_export' and method 'onClickEvent'");
    target.btn_export = Utils.castView(view, R.id.btn_export, "field 'btn_export'", AppCompatTextView.class);
    viewBtnExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tutorial, "field 'btn_tutorial' and method 'onClickEvent'");
    target.btn_tutorial = Utils.castView(view, R.id.btn_tutorial, "field 'btn_tutorial'", AppCompatImageView.class);
    viewBtnTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_back, "field 'btn_main_back' and method 'onClickEvent'");
    target.btn_main_back = Utils.castView(view, R.id.btn_main_back, "field 'btn_main_back'", AppCompatImageButton.class);
    viewBtnMainBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_record, "field 'btn_audio_record' and method 'onClickEvent'");
    target.btn_audio_record = Utils.castView(view, R.id.btn_audio_record, "field 'btn_audio_record'", AppCompatImageButton.class);
    viewBtnAudioRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_record_close, "field 'btn_audio_record_close' and method 'onClickEvent'");
    target.btn_audio_record_close = Utils.castView(view, R.id.btn_audio_record_close, "field 'btn_audio_record_close'", AppCompatImageButton.class);
    viewBtnAudioRecordClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_second_close, "field 'btn_second_close' and method 'onClickEvent'");
    target.btn_second_close = Utils.castView(view, R.id.btn_second_close, "field 'btn_second_close'", AppCompatImageButton.class);
    viewBtnSecondClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // btn_third_close has no activity field. It is looked up only to receive the click listener,
    // so unbind() has nothing to clear for it on the activity.
    view = Utils.findRequiredView(source, R.id.btn_third_close, "method 'onClickEvent'");
    viewBtnThirdClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind() fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the activity drop its view references once the layout is gone.
    target.clContent = null;
    target.flBlur = null;
    target.rvFirstBottomNavigation = null;
    target.rvSecondBottomNavigation = null;
    target.rvThirdBottomNavigation = null;
    target.llSecond = null;
    target.llThird = null;
    target.rl_audio_record = null;
    target.topToastTextView = null;
    target.tv_filter_name = null;
    target.player_zone = null;
    target.timeline_container = null;
    target.mWatermarkContainer = null;
    target.btn_export = null;
    target.btn_tutorial = null;
    target.btn_main_back = null;
    target.btn_audio_record = null;
    target.btn_audio_record_close = null;
    target.btn_second_close = null;

    // Listeners are removed after the fields are cleared, using this object's own references, so
    // the views stop calling into the now-unbound activity.
    viewLlSecond.setOnClickListener(null);
    viewLlSecond = null;
    viewBtnExport.setOnClickListener(null);
    viewBtnExport = null;
    viewBtnTutorial.setOnClickListener(null);
    viewBtnTutorial = null;
    viewBtnMainBack.setOnClickListener(null);
    viewBtnMainBack = null;
    viewBtnAudioRecord.setOnClickListener(null);
    viewBtnAudioRecord = null;
    viewBtnAudioRecordClose.setOnClickListener(null);
    viewBtnAudioRecordClose = null;
    viewBtnSecondClose.setOnClickListener(null);
    viewBtnSecondClose = null;
    viewBtnThirdClose.setOnClickListener(null);
    viewBtnThirdClose = null;
  }
}
