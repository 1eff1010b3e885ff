/*
 * Shows the password step for the email passed in the "extra_key_email" extra. Sign in checks the
 * password locally and then calls UserManager.login. On success it posts "finish_login_activity"
 * to close FBLogActivity, stores the returned tokens, email and user id, opens the user center
 * with the returned user and finishes. A null response or a 400 failure is shown as a wrong email
 * or password; other failures show the server's message.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;

import app.cloud.net.CloudCallback;
import app.entitlement.UserManager;
import app.link.LinkUtils;
import app.util.ValidationUtil;
import ui.base.BaseActivity;
import ui.base.BasePresenter;
import app.toast.ToastUtils;

/**
 * 描述：密码
 */

public class PasswordiOmvieActivity extends BaseActivity {

  public TextView tvEmail;
  public EditText editPassword;

  /**
   * Read from the launch extra. It stays null when the activity starts without extras, and login
   * then sends null.
   */
  public String email;

  public static void start(Activity activity, String email) {
    Intent intent = new Intent(activity, PasswordiOmvieActivity.class);
    intent.putExtra("extra_key_email", email);
    activity.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_enter_password;
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public void initView() {
  }

  @Override
  public void initData() {
    // Without extras, the email label keeps its layout text.
    if (getIntent().getExtras() != null) {
      email = getIntent().getExtras().getString("extra_key_email");
      tvEmail.setText(getString(R.string.email_label, email));
    }
  }

  public final void login() {
    String password = editPassword.getText().toString();
    // Any non-empty text from validatePassword is an error message and stops the request before
    // anything is sent.
    String error = ValidationUtil.validatePassword(password);
    if (!TextUtils.isEmpty(error)) {
      ToastUtils.showShort(PasswordiOmvieActivity.this, error);
      return;
    }
    UserManager.getInstance().login(email, password, new CloudCallback<UserBean>() {
      @Override
      public void onResponse(UserBean bean) {
        if (isDestroyed()) {
          return;
        }
        if (bean == null) {
          ToastUtils.showShort(PasswordiOmvieActivity.this, R.string.email_or_password_error);
          return;
        }
        // FBLogActivity observes this event with its own lifecycle and finishes, so going back
        // from the user center skips the sign-in screen.
        LiveEventBus.get("finish_login_activity").post(null);
        UserManager.getInstance().saveAccessToken(bean.getAccess_token());
        UserManager.getInstance().setAutoLoginToken(bean.getAuto_login_token());
        UserManager.getInstance().setUserEmail(bean.getEmail());
        UserManager.getInstance().setUserId(bean.getUid());
        CenteriOmvieActivity.start(PasswordiOmvieActivity.this, bean);
        finish();
      }

      @Override
      public void onFailure(int code, String msg) {
        if (isDestroyed()) {
          return;
        }
        // A 400 is treated as wrong credentials, whatever message the server sent.
        if (code == 400) {
          ToastUtils.showShort(PasswordiOmvieActivity.this, R.string.email_or_password_error);
        } else {
          ToastUtils.showShort(PasswordiOmvieActivity.this, msg);
        }
      }
    });
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvSignIn:
        login();
        break;
      case R.id.ivClose:
        finish();
        break;
      case R.id.tvForgetPassword:
        LinkUtils.openBrowser(this, "https://accounts.filmstudio.example");
        break;
      // Opens a new sign-in screen and keeps this one in the back stack.
      case R.id.tvSignInWithOther:
        FBLogActivity.start(this);
        break;
      default:
        break;
    }
  }
}
