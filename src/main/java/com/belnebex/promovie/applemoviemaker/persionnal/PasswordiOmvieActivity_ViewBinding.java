/*
 * Binds PasswordiOmvieActivity to its layout. It finds the email label and the password field, and
 * sends clicks on Close, Sign in, Sign in with other and Forgot password to the activity's onClick
 * through debouncing listeners. unbind clears the activity's fields, detaches the listeners and
 * throws if it is called again.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasswordiOmvieActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind so that a repeated unbind can be
   * detected.
   */
  public PasswordiOmvieActivity target;

  /**
   * The four click views are kept only so unbind can remove their listeners; none of them has a
   * field in the activity.
   */
  public View ivCloseView;

  public View tvSignInView;

  public View tvSignInWithOtherView;

  public View tvForgetPasswordView;

  public PasswordiOmvieActivity_ViewBinding(final PasswordiOmvieActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here, when binding, rather than later at first use.
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignIn, "method 'onClick'");
    tvSignInView = view;
    // Debouncing merges rapid repeated taps on Sign in, so one burst of taps sends a single login
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignInWithOther, "method 'onClick'");
    tvSignInWithOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onClick'");
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordiOmvieActivity target = this.target;
    // Throws on a second unbind instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.editPassword = null;

    // Detaching the listeners drops the views' references to the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSignInView.setOnClickListener(null);
    tvSignInView = null;
    tvSignInWithOtherView.setOnClickListener(null);
    tvSignInWithOtherView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
  }
}
