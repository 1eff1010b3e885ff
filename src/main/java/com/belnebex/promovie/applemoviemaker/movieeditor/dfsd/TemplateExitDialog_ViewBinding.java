/*
 * Binds the exit dialog's save and exit text views into its fields and sends clicks on either to
 * the dialog's onClickEvent through debouncing listeners, which drop taps repeated in quick
 * succession. Both views are also held here so that unbind can remove their listeners once it has
 * cleared the dialog's fields. unbind runs at most once and throws on a second call.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class TemplateExitDialog_ViewBinding implements Unbinder {
  public TemplateExitDialog target;

  public View saveView;
  public View exitView;

  @UiThread
  public TemplateExitDialog_ViewBinding(final TemplateExitDialog target, View source) {
    this.target = target;

    View view;
    // A missing ID, or a view that is not a TextView, fails here with an exception.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveTextView' and method 'onClickEvent'");
    target.mSaveTextView = Utils.castView(view, R.id.tv_save, "field 'mSaveTextView'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "field 'mExitTextView' and method 'onClickEvent'");
    target.mExitTextView = Utils.castView(view, R.id.tv_exit, "field 'mExitTextView'", TextView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateExitDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSaveTextView = null;
    target.mExitTextView = null;

    // Removing the listeners drops the reference each anonymous listener keeps to the dialog.
    saveView.setOnClickListener(null);
    saveView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
