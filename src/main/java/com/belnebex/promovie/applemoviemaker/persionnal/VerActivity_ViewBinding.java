/*
 * Wires VerActivity to its layout. The constructor looks up the required views by id, stores them
 * in the activity's fields and gives four views click listeners that all forward to the activity's
 * onClick, and unbind undoes all of this. The close and other-sign-in views only get a listener,
 * so they are kept here and not on the activity.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VerActivity_ViewBinding implements Unbinder {
  public VerActivity target;

  public View viewSignIn;

  public View viewResentCode;

  public View viewClose;

  public View viewSignInWithOther;

  public VerActivity_ViewBinding(final VerActivity target, View source) {
    this.target = target;

    View view;
    target.tvEnterCodeEmail = Utils.findRequiredViewAsType(source, R.id.tvEnterCodeEmail, "field 'tvEnterCodeEmail'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSignIn, "field 'tvSignIn' and method 'onClick'");
    target.tvSignIn = Utils.castView(view, R.id.tvSignIn, "field 'tvSignIn'", TextView.class);
    viewSignIn = view;
    // Debouncing listeners ignore further clicks until the main thread has moved on, so a quick
    // double tap on sign-in starts one verification.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvResentCode, "field 'tvResendCode' and method 'onClick'");
    target.tvResendCode = Utils.castView(view, R.id.tvResentCode, "field 'tvResendCode'", TextView.class);
    viewResentCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignInWithOther, "method 'onClick'");
    viewSignInWithOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clearing target first makes a second call fail with the exception above instead of nulling
   * fields twice. Afterwards the activity's view fields are null and none of the four views keeps
   * a listener pointing at it.
   */
  @Override
  public void unbind() {
    VerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnterCodeEmail = null;
    target.editCode = null;
    target.tvSignIn = null;
    target.tvResendCode = null;

    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewResentCode.setOnClickListener(null);
    viewResentCode = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSignInWithOther.setOnClickListener(null);
    viewSignInWithOther = null;
  }
}
