/*
 * Runs the email-verification step of sign-up. It takes the email, password and profile fields
 * passed in by launch, asks the server to send a code to that email, and shows a per-second
 * countdown before the code can be requested again. Six entered characters enable the sign-in
 * button, and pressing it verifies the code, then registers the account, then logs in, each step
 * started only from the previous step's success callback. After login it stores the returned
 * tokens in UserManager, opens the next screen, posts an event to close the login screen and
 * finishes. Every server callback returns early if the activity is already destroyed.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;

import app.cloud.net.CloudCallback;
import app.entitlement.UserManager;
import app.login.dialog.LoadingDialog;
import app.toast.ToastUtils;
import app.util.StringUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import ui.base.BaseActivity;
import ui.base.BasePresenter;

public class VerActivity extends BaseActivity {

    /**
     * Created lazily by showLoading and set back to null by closeLoading, so each showLoading
     * after a close builds a new dialog.
     */
    public LoadingDialog     loadingDialog;
    public TextView          tvEnterCodeEmail;
    public EditText          editCode;
    public TextView          tvSignIn;
    public TextView          tvResendCode;
    public String            email;
    public String            password;
    /**
     * Wall-clock millis of the last successful code send, from which refreshResendText measures
     * the 60 s wait.
     */
    public long lastCaptchaTime;

    public String firstName;
    public String lastName;
    public String country;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The dialog is shown here because initData sends the first code straight away, and the
     * sendCode callback closes it.
     */
    @Override
    public void initView() {
        showLoading();
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Sign-in is enabled only at exactly six characters, so typing a seventh disables it
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                tvSignIn.setEnabled(s.length() == 6);
            }
        });
    }

    /**
     * Without extras or with an empty email the screen finishes at once and no code is sent.
     * Password and names may be null and are passed on as they are.
     */
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        email = bundle.getString("extra_key_email");
        password = bundle.getString("extra_key_password");
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        firstName = bundle.getString("extra_key_first_name");
        lastName = bundle.getString("extra_key_last_name");
        country = bundle.getString("extra_key_country");
        tvEnterCodeEmail.setText(email);
        sendCode();
    }

    /**
     * The extra keys written here must match those initData reads back.
     */
    public static void launch(Activity activity, String email, String password,
                              String firstName, String lastName, String country) {
        Intent intent = new Intent(activity, VerActivity.class);
        intent.putExtra("extra_key_email", email);
        intent.putExtra("extra_key_password", password);
        intent.putExtra("extra_key_first_name", firstName);
        intent.putExtra("extra_key_last_name", lastName);
        intent.putExtra("extra_key_country", country);
        activity.startActivity(intent);
    }

    public final void closeLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Called only after verifyCode succeeds. A null bean in a success response is treated as a
     * connection error and stops the chain. Otherwise login follows with the same email and
     * password.
     */
    public final void register() {
        UserManager.getInstance().register(
                email,
                password,
                firstName, lastName, country,
                new CloudCallback<UserBean>() {

                    @Override
                    public void onResponse(UserBean bean) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (bean == null) {
                            ToastUtils.showShort(VerActivity.this, R.string.login_connection_error);
                            return;
                        }
                        proceedLogin();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isDestroyed()) {
                            return;
                        }
                        ToastUtils.showShort(VerActivity.this, msg);
                    }
                });
    }

    /**
     * Both outcomes close the loading dialog. Only success records the send time, in the field and
     * under the preference key, and restarts the countdown. Failure shows the server's message and
     * leaves the resend text as it was.
     */
    public final void sendCode() {
        UserManager.getInstance().sendCaptcha(
                email,
                new CloudCallback<Object>() {
                    @Override
                    public void onResponse(Object bean) {
                        if (isDestroyed()) {
                            return;
                        }
                        closeLoading();
                        lastCaptchaTime = System.currentTimeMillis();
                        PrefsUtils.putLong("last_captcha_time", lastCaptchaTime);
                        startCountdown();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isDestroyed()) {
                            return;
                        }
                        closeLoading();
                        ToastUtils.showShort(VerActivity.this, msg);
                    }
                });

    }

    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Example: 10 s after a send, diff is 50000 and sec is 50. Long division truncates toward
     * zero, so a diff of -500 still gives 0, and the link only appears once diff reaches -1000,
     * that is, 61 s after the send.
     */
    public final void refreshResendText() {
        if (tvResendCode == null) {
            return;
        }
        // Seconds left of the 60 s wait before the code can be sent again
        long diff = 60000 - (System.currentTimeMillis() - lastCaptchaTime);
        long sec = diff / 1000;
        // Once the wait is over, the countdown is stopped and the text becomes a link whose
        // clickable part calls sendCode. LinkMovementMethod is what lets that span receive taps.
        if (sec < 0) {
            stopCountdown();
            CharSequence text = StringUtils.buildLinkSpan(
                    R.string.resent_code_enable_full, R.string.resent_code,
                    ColorUtils.getColor(R.color.login_blue_normal), this::sendCode);
            tvResendCode.setText(text);
            tvResendCode.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String subStr = ColorUtils.getString(R.string.resent_code);
            String secStr = String.valueOf(sec);
            String totalStr = ColorUtils.getFormattedString(R.string.resent_code_disable_full,
                    ColorUtils.getString(R.string.resent_code), String.valueOf(sec));
            // The resend phrase is greyed and the seconds number tinted blue. lastIndexOf picks
            // the last occurrence of the digits, and either span is skipped if its text is not
            // found in the formatted string.
            SpannableString ss = new SpannableString(totalStr);
            int start = totalStr.indexOf(subStr);
            if (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, start + subStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            start = totalStr.lastIndexOf(secStr);
            if (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.login_blue_normal)), start,
                        start + secStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvResendCode.setText(ss);
        }
    }

    /**
     * Created once by startCountdown and shared with stopCountdown, which clears the handler's
     * queue.
     */
    public Handler                   handler;
    public Runnable                  countdownTask;

    /**
     * Each run reschedules itself one second ahead and then redraws the text, so it ticks once a
     * second until refreshResendText calls stopCountdown. Removing before posting keeps a repeated
     * call, such as after another successful send, from queuing a parallel tick.
     */
    public final void startCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        if (countdownTask == null) {
            countdownTask = this::startCountdown;
        }
        // Schedule first so that refreshResendText can cancel it once the wait is over
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
        refreshResendText();
    }

    /**
     * Passing null removes every pending callback and message on this handler, including the
     * queued tick.
     */
    public final void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends whatever is in the field, since the button state only gates the click. A 400 failure
     * shows the wrong-code message and any other failure shows the server's text. Success moves on
     * to register.
     */
    public final void verifyCode() {
        String code = editCode.getText().toString();
        UserManager.getInstance().verifyCaptcha(
                email,
                code,
                new CloudCallback<Object>() {

                    @Override
                    public void onResponse(Object bean) {
                        if (isDestroyed()) {
                            return;
                        }
                        register();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (code == 400) {
                            ToastUtils.showShort(VerActivity.this, R.string.verify_code_error);
                        } else {
                            ToastUtils.showShort(VerActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Tokens and user id are stored unconditionally, and the email only when the response has a
     * non-empty one. The event on the "finish_login_activity" key is posted with a null payload
     * before this screen finishes.
     */
    public final void proceedLogin() {
        UserManager.getInstance().login(
                email, password,
                new CloudCallback<UserBean>() {
                    @Override
                    public void onResponse(UserBean bean) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (bean == null) {
                            ToastUtils.showShort(VerActivity.this, R.string.login_connection_error);
                            return;
                        }
                        UserManager.getInstance().setUserToken(bean.getAccess_token());
                        UserManager.getInstance().setAutoLoginToken(bean.getAuto_login_token());
                        if (!TextUtils.isEmpty(bean.getEmail())) {
                            UserManager.getInstance().setUserEmail(bean.getEmail());
                        }

                        UserManager.getInstance().setUserId(bean.getUid());
                        CenteriOmvieActivity.start(VerActivity.this);
                        LiveEventBus.get("finish_login_activity").post(null);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isDestroyed()) {
                            return;
                        }
                        ToastUtils.showShort(VerActivity.this, msg);
                    }
                });
    }

    /**
     * Called by the click listeners that VerActivity_ViewBinding installs. Ids not handled here
     * are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvResentCode:
                sendCode();
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvSignIn:
                verifyCode();
                break;
            case R.id.tvSignInWithOther:
                FBLogActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing the dialog keeps its window from outliving the activity. Stopping the countdown
     * keeps the handler from reposting ticks into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLoading();
        stopCountdown();
    }
}
