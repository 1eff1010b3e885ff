/*
 * Routes main-thread messages to an overridable handleMessage and drops any that are still queued
 * when the activity is destroyed.
 */
package core.editor.app.module.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ui.base.BaseActivity;
import ui.base.BasePresenter;

/**
 * MVP activity (ui.base.BaseActivity) with a main-thread handler whose messages go to
 * handleMessage.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity<P> {
    /**
     * The callback returns true, so every message counts as handled here and only handleMessage
     * sees it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    public void handleMessage(Message msg) {
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so a message sent with a 500 ms delay just
        // before destruction never reaches handleMessage. This runs before super.onDestroy().
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
