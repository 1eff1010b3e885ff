/*
 * Builds share intents for a video path and asks the view to open them. The intent goes either to
 * no named app or to one specific app package. Each per-app method first checks that the package
 * is installed. If it is missing, the method shows that app's own toast resource and returns
 * without opening anything. The methods run synchronously on the caller's thread and call
 * getView() without a null check, so the view has to be attached when they are called.
 */
package app.home.presenter;

import android.content.Intent;

import com.belnebex.R;

import app.template.mvp.IntentPresenter;
import app.toast.ToastUtils;
import app.util.IntentUtil;
import app.core.AppContext;

public class SharePresenter extends IntentPresenter {

    public void shareToDefault(String videoPath) {
        // An empty package string is passed here, where the other methods pass a specific app
        // package.
        Intent intent = IntentUtil.createShareIntent(videoPath, "", "Share to");
        getView().openIntent(intent);
    }

    public void shareToYouTube(String videoPath) {
        String AppPackageName = "com.google.android.youtube";
        if (!IntentUtil.isPackageInstalled(AppPackageName)) {
            showToast(R.string.youtube_notice);
            return;
        }
        Intent intent = IntentUtil.createShareIntent(videoPath, AppPackageName, "Share to");
        getView().openIntent(intent);
    }

    public void shareToFacebook(String videoPath) {
        String AppPackageName = "com.facebook.katana";
        if (!IntentUtil.isPackageInstalled(AppPackageName)) {
            showToast(R.string.facebook_notice);
            return;
        }
        Intent intent = IntentUtil.createShareIntent(videoPath, AppPackageName, "Share to");
        getView().openIntent(intent);
    }

    public void shareToWhatsApp(String videoPath) {
        String AppPackageName = "com.whatsapp";
        if (!IntentUtil.isPackageInstalled(AppPackageName)) {
            showToast(R.string.whatsapp_notice);
            return;
        }
        Intent intent = IntentUtil.createShareIntent(videoPath, AppPackageName, "Share to");
        getView().openIntent(intent);
    }

    public void shareToInstagram(String videoPath) {
        String AppPackageName = "com.instagram.android";
        if (!IntentUtil.isPackageInstalled(AppPackageName)) {
            showToast(R.string.instagram_notice);
            return;
        }
        Intent intent = IntentUtil.createShareIntent(videoPath, AppPackageName, "Share to");
        getView().openIntent(intent);
    }

    public void shareToTikTok(String videoPath) {
        String AppPackageName = "com.zhiliaoapp.musically";
        if (!IntentUtil.isPackageInstalled(AppPackageName)) {
            showToast(R.string.tiktok_notice);
            return;
        }
        Intent intent = IntentUtil.createShareIntent(videoPath, AppPackageName, "Share to");
        getView().openIntent(intent);
    }

    /**
     * Uses the application-wide context from AppContext rather than the view, so a toast can be
     * shown without view access.
     */
    public final void showToast(int id) {
        AppContext context = AppContext.getInstance();
        ToastUtils.showResource(context.getContext(), id, 0);
    }
}
