/*
 * Runs the email-first sign-in screen. initData requests an access token and, once a token
 * arrives, the list of third-party login platforms, which showThirdLoginButtons turns into logo
 * buttons. Pressing Next validates the email and asks the server whether the account exists, then
 * opens the password screen or the registration screen. If the token request is still running, the
 * check is deferred through requestPending and retryPending and rerun from the token callback. A
 * third-party button opens that platform's login page in the browser and polls the login status
 * every 8 seconds until a user id comes back, a request fails or the loading dialog is dismissed.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.user.bean.CheckUserExistBean;
import com.belnebex.promovie.imovieaction.user.bean.ThirdLoginBean;
import com.belnebex.promovie.imovieaction.user.bean.TokenBean;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.cloud.net.CloudCallback;
import app.entitlement.UserManager;
import app.link.LinkUtils;
import app.util.StringUtils;
import app.util.ValidationUtil;
import app.login.ThirdLoginImageTarget;
import app.login.dialog.LoadingDialog;
import ui.base.BaseActivity;
import ui.base.BasePresenter;
import app.toast.ToastUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.List;

/**
 * 描述：登录
 */

public class FBLogActivity extends BaseActivity {

  /**
   * Filled by FBLogActivity_ViewBinding from the activity_login layout and set back to null by its
   * unbind.
   */
  public EditText editEmail;
  public TextView tvNext;
  public TextView tvCreateAccount;
  public View viewDividerThirdLoginStart;
  public View viewDividerThirdLoginEnd;
  public TextView tvLoginWith;
  public LinearLayout llThirdLoginInfo;

  /**
   * Shown while a third-party login is being polled. Dismissing it by any path calls
   * cancelRequests, which stops the polling. Null when no third-party login is in progress.
   */
  public LoadingDialog loadingDialog;
  /**
   * Created lazily by pollLoginStatus and holds the next scheduled poll. cancelRequests empties it
   * and sets it to null, so the next poll starts with a fresh Handler.
   */
  public Handler handler;
  /**
   * True from the start of loadThirdLoginOptions until either token callback runs. While it is
   * true, checkEmail only records retryPending.
   */
  public boolean requestPending;
  /**
   * Set when Next is pressed before the token has arrived. The token callbacks then either rerun
   * checkEmail or report the error and clear the flag.
   */
  public boolean retryPending;
  /**
   * Set after a successful third-party login so that onRestart opens the user center again when
   * the user comes back to this screen.
   */
  public boolean pendingCenter;

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, FBLogActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public void initView() {
    // Only the "created account" part of the full sentence becomes a clickable link. Tapping it
    // opens registration prefilled with whatever email is typed, even an invalid one. The
    // LinkMovementMethod set below is what lets the span receive taps.
    SpannableString string =
        StringUtils.buildLinkSpan(
            R.string.login_created_account_full,
            R.string.login_created_account,
            ColorUtils.getColor(R.color.login_blue_normal),
            () -> RegArtActivity.start(this, editEmail.getText().toString()));
    tvCreateAccount.setText(string);
    tvCreateAccount.setMovementMethod(LinkMovementMethod.getInstance());

    // The subscription is tied to this activity's lifecycle. PasswordiOmvieActivity posts this
    // event after a successful password login, so this screen closes instead of staying behind it.
    LiveEventBus.get("finish_login_activity")
        .observe(
            this,
            o -> finish());
  }

  @Override
  public void initData() {
    loadThirdLoginOptions();
  }

  /**
   * A valid email goes to checkUserExist. An existing account leads to the password screen and a
   * new one to registration, and both screens receive the email.
   */
  public final void checkEmail() {
    String email = editEmail.getText().toString();
    if (!ValidationUtil.isValidEmail(email)) {
      ToastUtils.showShort(FBLogActivity.this, R.string.invalid_email);
      return;
    }
    // The token request is still running: check the email once it is done
    if (requestPending) {
      retryPending = true;
      return;
    }
    UserManager
        .getInstance()
        .checkUserExist(
            email,
            new CloudCallback<CheckUserExistBean>() {
              @Override
              public void onResponse(CheckUserExistBean bean) {
                // Responses can arrive after the screen is gone, and then no activity is started
                // and no toast is shown.
                if (isDestroyed()) {
                  return;
                }
                // A null body is reported as a connection error, and retryPending is left as it
                // was.
                if (bean == null) {
                  ToastUtils.showShort(FBLogActivity.this, R.string.login_connection_error);
                  return;
                }
                // Clearing the flag here ends a deferred check that was rerun from the token
                // callback.
                retryPending = false;
                if (bean.isExist()) {
                  PasswordiOmvieActivity.start(FBLogActivity.this, email);
                } else {
                  RegArtActivity.start(FBLogActivity.this, email);
                }
              }

              @Override
              public void onFailure(int code, String msg) {
                if (isDestroyed()) {
                  return;
                }
                retryPending = false;
                ToastUtils.showShort(FBLogActivity.this, msg);
              }
            });
  }

  /**
   * requestPending is set before the request goes out, so a Next press in the meantime is deferred
   * rather than sent without a token.
   */
  public final void loadThirdLoginOptions() {
    requestPending = true;
    UserManager
        .getInstance()
        .requestToken(
            new CloudCallback<TokenBean>() {
              @Override
              public void onResponse(TokenBean bean) {
                // Cleared before the isDestroyed check, so the flag never stays set once the
                // request has ended.
                requestPending = false;
                if (isDestroyed()) {
                  return;
                }
                if (bean != null && !TextUtils.isEmpty(bean.getAccess_token())) {
                  UserManager.getInstance().saveAccessToken(bean.getAccess_token());
                  UserManager
                      .getInstance()
                      .loadThirdLoginPlatforms(
                          new CloudCallback<List<ThirdLoginBean>>() {
                            @Override
                            public void onResponse(List<ThirdLoginBean> list) {
                              if (isDestroyed()) {
                                return;
                              }
                              showThirdLoginButtons(list);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                              if (isDestroyed()) {
                                return;
                              }
                              ToastUtils.showShort(FBLogActivity.this, msg);
                            }
                          });
                  // If Next was pressed while the token was pending, the check runs now that
                  // requestPending is false. It starts right after the platform request without
                  // waiting for that request.
                  if (retryPending) {
                    checkEmail();
                  }
                  return;
                }
                // A null bean or an empty token loads no platforms. A deferred check is dropped
                // with a connection error, and a later Next press calls checkUserExist directly.
                if (retryPending) {
                  retryPending = false;
                  ToastUtils.showShort(FBLogActivity.this, R.string.login_connection_error);
                }
              }

              @Override
              public void onFailure(int code, String msg) {
                requestPending = false;
                if (isDestroyed()) {
                  return;
                }
                // The failure message is shown only to a user who is waiting on a deferred check;
                // otherwise the failure is silent.
                if (retryPending) {
                  retryPending = false;
                  ToastUtils.showShort(FBLogActivity.this, msg);
                }
              }
            });
  }

  public final void showThirdLoginButtons(List<ThirdLoginBean> list) {
    // A null or empty list hides both divider lines and the "login with" label, and no buttons are
    // added.
    if (CollectionUtils.isEmpty(list)) {
      viewDividerThirdLoginStart.setVisibility(View.GONE);
      viewDividerThirdLoginEnd.setVisibility(View.GONE);
      tvLoginWith.setVisibility(View.GONE);
      return;
    }
    viewDividerThirdLoginStart.setVisibility(View.VISIBLE);
    viewDividerThirdLoginEnd.setVisibility(View.VISIBLE);
    tvLoginWith.setVisibility(View.VISIBLE);

    // An 8 dp margin on each side, so two neighbouring buttons end up 16 dp apart.
    int marginHorizontal = ScreenUtils.dpToPx(this, 8);
    for (ThirdLoginBean bean : list) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      layoutParams.setMarginStart(marginHorizontal);
      layoutParams.setMarginEnd(marginHorizontal);

      // Only entries with these platform ids get a button; every other entry is skipped.
      if (bean.getPlatform_id() == 6
          || bean.getPlatform_id() == 4
          || bean.getPlatform_id() == 5) {
        ImageView imageView = new ImageView(this);
        // Each lambda captures its own bean, so every button starts the login with its own uuid
        // and login URL.
        imageView.setOnClickListener(view -> loginWithThirdParty(bean.getUuid(), bean.getLogin_url()));
        llThirdLoginInfo.addView(imageView, layoutParams);

        // The Glide load is posted to the container's queue, so it starts on a later main-thread
        // turn after the button has been added. The bitmap goes to a ThirdLoginImageTarget built
        // with this ImageView.
        llThirdLoginInfo.post(
            () -> {
              Glide.with(this)
                  .asBitmap()
                  .load(bean.getLogo())
                  .into(new ThirdLoginImageTarget(this, imageView));
            });
      }
    }
  }

  /**
   * The dismiss listener is in place before the browser opens, so closing the dialog stops the
   * polling. The first status query is then sent at once.
   */
  public final void loginWithThirdParty(String uuid, String loginUrl) {
    loadingDialog = new LoadingDialog(this);
    loadingDialog.show();
    loadingDialog.setOnDismissListener(dialog -> cancelRequests());
    LinkUtils.openBrowser(this, loginUrl);
    pollLoginStatus(uuid);
  }

  /**
   * Both steps check for null first, so repeated calls from the dismiss listener, the status
   * callbacks and onDestroy have no effect after the first.
   */
  public final void cancelRequests() {
    if (handler != null) {
      // A null token removes every pending callback, including the scheduled next poll.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Each call sends one status query and schedules itself again 8000 ms later, giving queries at
   * 0, 8, 16, 24 seconds and so on. A login finished in the browser at 20 seconds is therefore
   * seen by the 24-second query.
   */
  public final void pollLoginStatus(String uuid) {
    if (handler == null) {
      handler = new Handler();
    }
    UserManager
        .getInstance()
        .queryLoginStatus(
            uuid,
            new CloudCallback<UserBean>() {
              @Override
              public void onResponse(UserBean userBean) {
                if (isDestroyed()) {
                  return;
                }

                // A null response ends the polling and is reported as a connection error.
                if (userBean == null) {
                  cancelRequests();
                  ToastUtils.showShort(FBLogActivity.this, R.string.login_connection_error);
                  return;
                }

                // A uid above 0 means the browser login is finished; 0 or less means not yet, and
                // polling goes on. The stored email is left unchanged when the response has none.
                if (userBean.getUid() > 0) {
                  cancelRequests();
                  UserManager.getInstance().saveAccessToken(userBean.getAccess_token());
                  UserManager.getInstance().setAutoLoginToken(userBean.getAuto_login_token());
                  if (!TextUtils.isEmpty(userBean.getEmail())) {
                    UserManager.getInstance().setUserEmail(userBean.getEmail());
                  }
                  UserManager.getInstance().setUserId(userBean.getUid());
                  CenteriOmvieActivity.start(FBLogActivity.this);
                  // Makes onRestart reopen the user center whenever the user returns to this
                  // screen.
                  pendingCenter = true;
                }
              }

              @Override
              public void onFailure(int code, String msg) {
                // Any failure ends the polling before the isDestroyed check, so a destroyed screen
                // sends no further queries.
                cancelRequests();
                if (isDestroyed()) {
                  return;
                }
                ToastUtils.showShort(FBLogActivity.this, msg);
              }
            });
    handler.postDelayed(() -> pollLoginStatus(uuid), 8000);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops any polling and dismisses the dialog so neither outlives the activity.
    cancelRequests();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    if (pendingCenter) {
      CenteriOmvieActivity.start(FBLogActivity.this);
    }
  }

  /**
   * Called by FBLogActivity_ViewBinding for Close, Next and Forgot password; other ids are
   * ignored.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivClose:
        finish();
        break;
      case R.id.tvNext:
        checkEmail();
        break;
      case R.id.tvForgetPassword:
        LinkUtils.openBrowser(this, "https://accounts.filmstudio.example");
        break;
      default:
        break;
    }
  }
}
