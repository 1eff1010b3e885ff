/*
 * Connects FBLogActivity to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and sends clicks on Next, Close and Forgot password to
 * the activity's onClick through debouncing listeners. unbind undoes this and may run only once.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FBLogActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  public FBLogActivity target;

  /**
   * Views with click listeners are kept here so unbind can detach the listeners. Close and Forgot
   * password have no field in the activity.
   */
  public View ivCloseView;

  public View tvForgetPasswordView;

  public View tvNextView;

  public FBLogActivity_ViewBinding(final FBLogActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    // tvNext both fills a field and takes a click listener, so it is found once as a plain View
    // and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // The debouncing listener merges rapid repeated taps into one, so a double tap does not send
    // two email checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCreateAccount = Utils.findRequiredViewAsType(source, R.id.tvCreateAccount,
        "field 'tvCreateAccount'", TextView.class);
    // The divider lines are used only for visibility, so they are stored as plain Views with no
    // cast.
    target.viewDividerThirdLoginStart = Utils.findRequiredView(source, R.id.viewDividerThirdLoginStart, "field 'viewDividerThirdLoginStart'");
    target.viewDividerThirdLoginEnd = Utils.findRequiredView(source, R.id.viewDividerThirdLoginEnd, "field 'viewDividerThirdLoginEnd'");
    target.tvLoginWith = Utils.findRequiredViewAsType(source, R.id.tvLoginWith, "field 'tvLoginWith'", TextView.class);
    target.llThirdLoginInfo = Utils.findRequiredViewAsType(source, R.id.llThirdLoginInfo,
        "field 'llThirdLoginInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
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
    FBLogActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.tvNext = null;
    target.tvCreateAccount = null;
    target.viewDividerThirdLoginStart = null;
    target.viewDividerThirdLoginEnd = null;
    target.tvLoginWith = null;
    target.llThirdLoginInfo = null;

    // The listeners are detached so these views no longer hold listeners that refer to the
    // activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
  }
}
