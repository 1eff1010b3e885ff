/*
 * Shows the signed-in account screen. onCreate prefers the user passed by the second start method
 * and otherwise asks UserManager for the email, then fills the label and wires close and logout.
 * Logout asks UserManager to end the session before the screen finishes.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.user.bean.UserBean;

import app.entitlement.UserManager;

/**
 * The user centre after log in: shows the signed-in e-mail and logs out.
 */
public class CenteriOmvieActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CenteriOmvieActivity.class));
    }

    public static void start(Activity activity, UserBean user) {
        Intent intent = new Intent(activity, CenteriOmvieActivity.class);
        // The key must match the one onCreate reads back with getSerializableExtra.
        intent.putExtra("extra_key_user", user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        UserBean user = (UserBean) getIntent().getSerializableExtra("extra_key_user");
        // A passed user is used only when it has an email. With no extra, as after
        // start(Activity), or with a null email, UserManager supplies it.
        String email = user != null && user.getEmail() != null ? user.getEmail() : UserManager.getInstance().getUserEmail();
        ((TextView) findViewById(R.id.tvEmail)).setText(getString(R.string.email_label, email));
        findViewById(R.id.ivClose).setOnClickListener(v -> finish());
        findViewById(R.id.tvLogout).setOnClickListener(v -> {
            UserManager.getInstance().logout();
            finish();
        });
    }
}
