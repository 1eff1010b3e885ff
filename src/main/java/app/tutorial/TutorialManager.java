/*
 * Singleton helper for the tutorial prompt and the feedback email. markEnterNewProject stores the
 * time the user entered a new project, and shouldShowTutorial compares the elapsed time with 15
 * seconds unless the shown flag is set. showTutorialDialog displays the prompt, logs tracking
 * events and sets that flag, after which shouldShowTutorial returns false. sendFeedbackEmail opens
 * an email app with device details in the body.
 */
package app.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.iouyiyuuyyu.TutiMovieActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.ui.dialog.AlertDialog;
import app.util.StorageUtils;
import app.util2.PrefsUtils;
import app.logging2.Logger;

/**
 * 教程对话框管理类
 */

public class TutorialManager {
    public static final String TAG = "d";
    public static TutorialManager instance;

    /**
     * The instance is created lazily, and the check is repeated under the class lock so concurrent
     * first calls create only one.
     */
    public static TutorialManager getInstance() {
        if (instance == null) {
            synchronized (TutorialManager.class) {
                if (instance == null) {
                    instance = new TutorialManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送邮件反馈
     */
    @SuppressLint("StringFormatInvalid")
    public boolean sendFeedbackEmail(Context context) {
        if (context == null) {
            return false;
        }
        String osVersion = StorageUtils.getOsVersion();
        String brand = StorageUtils.getBrand();
        String model = StorageUtils.getModel();
        // Produces a string of the form "android:<os>-ver:<code>-<brand>:<model>", which is
        // formatted into the email_content string.
        String extraMsg = "android:" + osVersion
                + "-ver:" + StorageUtils.getVersionCode() + "-"
                + brand + ":" + model;
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(context.getString(R.string.fa_email_to)));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, context.getString(R.string.fa_inside_email_address));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.fa_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_content, extraMsg));
        // Starts the email app only if some activity handles ACTION_SENDTO; otherwise it shows a
        // toast and returns false.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
            return true;
        } else {
            Toast.makeText(context, R.string.no_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 重置进入时间
     */
    public void resetEnterTime() {
        // A stored time of 0 makes shouldShowTutorial return false until markEnterNewProject runs
        // again.
        PrefsUtils.putLong("enter_new_project_time", 0L);
    }

    /**
     * 设置进入时间
     */
    public void markEnterNewProject() {
        PrefsUtils.putLong("enter_new_project_time", System.currentTimeMillis());
    }

    /**
     * 设置已显示对话框
     */
    public void markTutorialShown() {
        PrefsUtils.putBoolean("had_show_tutorial_dialog", true);
    }

    /**
     * 是否需要显示对话框
     */
    public boolean shouldShowTutorial() {
        boolean hadShowTutorialDialog = PrefsUtils.getBoolean("had_show_tutorial_dialog", false);
        //显示过了
        if (hadShowTutorialDialog) {
            return false;
        }
        // With the stored time at 0, stayTime is the whole current epoch time, far above 15000, so
        // the result is false. If the user entered 10 seconds ago, stayTime is 10000 and the
        // result is true.
        long enterNewProjectTime = PrefsUtils.getLong("enter_new_project_time", 0L);
        long stayTime = System.currentTimeMillis() - enterNewProjectTime;
        Logger.debug(TAG, "stayTime(秒) = " + stayTime / 1000L);
        //判断是否停留时间少于15秒
        return stayTime < 15000L;
    }

    /**
     * 显示是否需要用户教程对话框
     *
     * @param cancelListener 取消监听
     */
    public void showTutorialDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        // Both buttons dismiss the dialog after logging their tracking event, and only the OK
        // button opens the tutorial screen.
        final AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(context);
        builder.setTitleRes(R.string.tutorial_dialog_title);
        builder.setMessageRes(R.string.tutorial_dialog_tips);
        builder.setPositiveButton(R.string.common_ok, (dialog, which) -> {
            TrackEventUtils.trackEvent("Tutorial_UI", "Tutorial_window", "Tutorial_ok");
            context.startActivity(new Intent(context, TutiMovieActivity.class));
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.common_cancel, (dialog, which) -> {
            // cancelListener is called only from this cancel button.
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
            TrackEventUtils.trackEvent("Tutorial_UI", "Tutorial_window", "Tutorial_cancel");
            dialog.dismiss();
        });
        builder.create().show();
        TrackEventUtils.trackEvent("Tutorial_UI", "Tutorial_expose", "Tutorial_expose_window");
        // The flag is set as soon as the dialog is shown, whichever button is pressed later.
        markTutorialShown();
    }

}
