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
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    public void handleMessage(Message msg) {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
