/*
 * Download listener that only logs each lifecycle callback together with the Progress it receives.
 * It passes a fixed name string to DownloadListenerBase.
 */
package template.download;

import com.lzy.okgo.model.Progress;

import app.logging2.Logger;
import template.download.base.DownloadListenerBase;

import java.io.File;

public class TemplateDownloadListener extends DownloadListenerBase {
    public static final String TAG = "a";
    public TemplateDownloadListener() {
        super("TemplateDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
        Logger.debug(TAG, "onStart: " + progress);
    }

    @Override
    public void onProgress(Progress progress) {
        Logger.debug(TAG, "onProgress: " + progress);

    }

    @Override
    public void onError(Progress progress) {
        Logger.debug(TAG, "onError: " + progress);
        // Also prints the stack trace of the exception carried by progress. Nothing is retried or
        // rethrown here.
        progress.exception.printStackTrace();

    }

    @Override
    public void onFinish(File file, Progress progress) {
        Logger.debug(TAG, "onFinish: " + progress);

    }

    @Override
    public void onRemove(Progress progress) {
        Logger.debug(TAG, "onRemove: " + progress);

    }

}
