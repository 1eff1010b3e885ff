/*
 * Collects the registration details: email, password, first and last name, and country. It then
 * starts VerActivity with them and finishes. initData prefills the email from the
 * "extra_key_email" extra and the country with the device locale's country code. The country field
 * opens a picker whose choice replaces that code. Only the email and password are checked; the
 * names and country are passed as typed, even empty.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnebex.R;

import e.d.a.c.g_2;
import app.link.LinkUtils;
import app.util.StringUtils;
import app.util.ValidationUtil;
import ui.base.BaseActivity;
import ui.base.BasePresenter;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import java.util.Locale;

/**
 * 描述：注册
 */

public class RegArtActivity extends BaseActivity {

  /**
   * Filled by RegArtActivity_ViewBinding. editCountry is the view with id tvCountry.
   */
  public EditText editEmail;
  public EditText editPassword;
  public EditText editFirstName;
  public EditText editLastName;
  public EditText editCountry;
  public TextView tvLoginTerms;

  public static void start(Activity activity, String email) {
    Intent intent = new Intent(activity, RegArtActivity.class);
    intent.putExtra("extra_key_email", email);
    activity.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_register;
  }

  @Override
  public void initView() {
    // Two link spans inside one sentence, for terms and policy, each open their own URL in the
    // browser.
    SpannableString string =
        StringUtils.buildTwoLinkSpan(
            R.string.login_terms_full,
            R.string.login_terms_terms,
            R.string.login_terms_policy,
            ColorUtils.getColor(R.color.login_blue_normal),
            () -> LinkUtils.openBrowser(this, getString(R.string.settings_agreement_url)),
            () -> LinkUtils.openBrowser(this, getString(R.string.settings_privacy_url)));
    tvLoginTerms.setText(string);
    tvLoginTerms.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public void initData() {
    if (getIntent().getExtras() != null) {
      String email = getIntent().getExtras().getString("extra_key_email");
      editEmail.setText(email);
    }
    // The default locale's region code, for example "US", or an empty string when the locale has
    // no country.
    editCountry.setText(Locale.getDefault().getCountry());
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  /**
   * The checks run in order, email then password. The first failure shows a toast and stops, so
   * VerActivity only ever receives a valid email and a password that validatePassword accepts.
   */
  public final void register() {
    String email = editEmail.getText().toString();
    if (!ValidationUtil.isValidEmail(email)) {
      ToastUtils.showShort(RegArtActivity.this, R.string.invalid_email);
      return;
    }

    String password = editPassword.getText().toString();
    String error = ValidationUtil.validatePassword(password);
    if (!TextUtils.isEmpty(error)) {
      ToastUtils.showShort(RegArtActivity.this, error);
      return;
    }

    // Finishing after the launch removes this form from the back stack, so going back from
    // verification skips it.
    VerActivity.launch(this, email, password, editFirstName.getText().toString(),
        editLastName.getText().toString(),
        editCountry.getText().toString());
    finish();
  }

  /**
   * The field's current text is passed to the builder. The callback at the end writes the chosen
   * country's code back into editCountry.
   */
  public final void showCountryPicker() {
    g_2.c_2 builder = new g_2.c_2(RegArtActivity.this);
    builder.a(true);
    builder.a(editCountry.getText().toString());
    builder.c(true);
    builder.b(false);
    builder.a(country -> editCountry.setText(country.getCode()));
    builder.a().a(RegArtActivity.this);
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivClose:
        finish();
        break;
      // The country field's id, which is clickable and opens the picker.
      case R.id.tvCountry:
        showCountryPicker();
        break;
      case R.id.tvCreateAccount:
        register();
        break;
      // Opens a new sign-in screen and leaves this one in the back stack.
      case R.id.tvBackToSignIn:
        FBLogActivity.start(this);
        break;
      default:
        break;
    }
  }
}
