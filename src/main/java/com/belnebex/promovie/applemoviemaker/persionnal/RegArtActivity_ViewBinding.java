/*
 * Binds RegArtActivity to its inflated layout. It looks up the five input fields and the terms
 * text, and sends clicks on the country field, Close, Create account and Back to sign in to the
 * activity's onClick through debouncing listeners. The view with id tvCountry fills the activity's
 * editCountry field, so its clicks and its text are the same view. unbind nulls the fields,
 * detaches the listeners and throws if it is called twice.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegArtActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  public RegArtActivity target;

  /**
   * Kept so unbind can remove this view's click listener; the activity has no field for it.
   */
  public View tvBackToSignInView;

  public View ivCloseView;

  public View tvCountryView;

  public View tvCreateAccountView;

  public RegArtActivity_ViewBinding(final RegArtActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.editFirstName, "field 'editFirstName'",
            EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.editLastName, "field 'editLastName'",
            EditText.class);
    // Found once as a plain View because it both fills editCountry and takes a click listener. The
    // cast below fails when binding if this view in the layout is not an EditText.
    view = Utils.findRequiredView(source, R.id.tvCountry, "field 'editCountry' and method 'onClick'");
    target.editCountry = Utils.castView(view, R.id.tvCountry, "field 'editCountry'",
        EditText.class);
    tvCountryView = view;
    // Clicks on the country field reach onClick under id tvCountry, which opens the country
    // picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLoginTerms = Utils.findRequiredViewAsType(source, R.id.tvLoginTerms, "field 'tvLoginTerms'",
            TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreateAccount, "method 'onClick'");
    tvCreateAccountView = view;
    // Debouncing merges rapid taps on Create account, so one burst runs register once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBackToSignIn, "method 'onClick'");
    tvBackToSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegArtActivity target = this.target;
    // Throws on a second unbind instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.editPassword = null;
    target.editFirstName = null;
    target.editLastName = null;
    // editCountry and tvCountryView refer to the same view, so its field is cleared here and its
    // listener below.
    target.editCountry = null;
    target.tvLoginTerms = null;

    // Detaching each listener leaves no view holding a reference to the activity.
    tvCountryView.setOnClickListener(null);
    tvCountryView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvCreateAccountView.setOnClickListener(null);
    tvCreateAccountView = null;
    tvBackToSignInView.setOnClickListener(null);
    tvBackToSignInView = null;
  }
}
