package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import d.b.b_2;
import d.b.c_2;

/**
 * Binds PasswordiOmvieActivity's two fields and its four click sources.
 */
public class PasswordiOmvieActivity_ViewBinding implements Unbinder {
  public PasswordiOmvieActivity target;

  public View ivCloseView;

  public View tvSignInView;

  public View tvSignInWithOtherView;

  public View tvForgetPasswordView;

  public PasswordiOmvieActivity_ViewBinding(final PasswordiOmvieActivity target, View source) {
    this.target = target;

    View view;
    target.tvEmail = c_2
        .b(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.editPassword = c_2
        .b(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    // The click-only views are kept in fields only so that unbind can clear their listeners.
    view = c_2.a(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.a(source, R.id.tvSignIn, "method 'onClick'");
    tvSignInView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.a(source, R.id.tvSignInWithOther, "method 'onClick'");
    tvSignInWithOtherView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.a(source, R.id.tvForgetPassword, "method 'onClick'");
    tvForgetPasswordView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordiOmvieActivity target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.editPassword = null;

    // Removing each listener drops the reference the view holds to the activity.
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
