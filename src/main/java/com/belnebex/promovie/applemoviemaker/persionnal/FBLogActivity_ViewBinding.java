package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import d.b.b_2;
import d.b.c_2;

/**
 * Binds FBLogActivity's views and click handlers from the inflated layout.
 */
public class FBLogActivity_ViewBinding implements Unbinder {
  public FBLogActivity target;

  public View ivCloseView;

  public View tvForgetPasswordView;

  public View tvNextView;

  public FBLogActivity_ViewBinding(final FBLogActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = c_2
        .b(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    // tvNext is bound both as a field and as a click source, so one view lookup serves both.
    view = c_2.a(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    target.tvNext = c_2
        .a(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCreateAccount = c_2.b(source, R.id.tvCreateAccount,
        "field 'tvCreateAccount'", TextView.class);
    target.viewDividerThirdLoginStart = c_2
        .a(source, R.id.viewDividerThirdLoginStart, "field 'viewDividerThirdLoginStart'");
    target.viewDividerThirdLoginEnd = c_2
        .a(source, R.id.viewDividerThirdLoginEnd, "field 'viewDividerThirdLoginEnd'");
    target.tvLoginWith = c_2
        .b(source, R.id.tvLoginWith, "field 'tvLoginWith'", TextView.class);
    target.llThirdLoginInfo = c_2.b(source, R.id.llThirdLoginInfo,
        "field 'llThirdLoginInfo'", LinearLayout.class);
    // ivClose and tvForgetPassword have no field. Their view is kept only so unbind can remove its
    // listener.
    view = c_2.a(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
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
    FBLogActivity target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.tvNext = null;
    target.tvCreateAccount = null;
    target.viewDividerThirdLoginStart = null;
    target.viewDividerThirdLoginEnd = null;
    target.tvLoginWith = null;
    target.llThirdLoginInfo = null;

    // Removing the listeners drops the references from the views back to the activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
  }
}
