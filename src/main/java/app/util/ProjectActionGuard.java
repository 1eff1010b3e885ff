/*
 * Singleton that holds back an action until asset copying finishes. startWait returns false when
 * assets are already ready. Otherwise it stores the listener and arguments, registers a local
 * broadcast receiver, and, when arguments are given, arms a three-second timeout. The listener is
 * called by the copy broadcast, by the timeout, or by both. The broadcast also cancels the timeout
 * and unregisters.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.assets.AssetCopier;
import app.core.AppContext;

public class ProjectActionGuard {

    public CopyReceiver receiver;

    /**
     * Arguments from the last startWait, keyed by position. The same instance goes to the listener
     * and is cleared on the next call.
     */
    public SparseArray<Object> extras;

    public ProjectActionGuardListener listener;

    public Handler handler;

    public static ProjectActionGuard getInstance() {
        return ProjectActionGuard.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {

        public static ProjectActionGuard getInstance() {
            return INSTANCE;
        }

        public static final ProjectActionGuard INSTANCE = new ProjectActionGuard();
    }

    public boolean startWait(ProjectActionGuardListener listener, Object... args) {
        if (AssetCopier.isReady()) {
            return false;
        }
        this.listener = listener;
        registerReceiver();

        // A null args array clears old extras but arms no timeout, so only the broadcast can
        // answer.
        if (args == null) {
            if (extras != null) {
                extras.clear();
            }
        } else {
            if (extras == null) {
                extras = new SparseArray<>(10);
            }
            extras.clear();
            for (int i = 0; i < args.length; i++) {
                extras.append(i, args[i]);
            }

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Drops a timeout left from an earlier call before a new one is armed.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                ProjectActionGuardListener current = this.listener;
                if (current != null) {
                    // The timeout reports not ready with null extras. It leaves the receiver
                    // registered and keeps the listener.
                    current.onResult(false, null);
                }
            }, 3000);
        }

        return true;
    }

    public final void registerReceiver() {
        // Keeps a single registration across repeated startWait calls.
        if (receiver != null) {
            return;
        }
        receiver = new CopyReceiver();
        IntentFilter filter = new IntentFilter("com.iosclip.galrono.movieapple.videostar.imoviemaker.ASSETS_COPY_SUC");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getAppContext()).registerReceiver(receiver, filter);
    }

    public final void unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getAppContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
    }

    public class CopyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("com.iosclip.galrono.movieapple.videostar.imoviemaker.ASSETS_COPY_SUC".equals(intent.getAction())) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    // The ready flag is read from a boolean extra whose key equals the action, and
                    // defaults to false.
                    listener.onResult(intent.getBooleanExtra("com.iosclip.galrono.movieapple.videostar.imoviemaker.ASSETS_COPY_SUC", false), extras);
                }
                unregisterReceiver();
            }
        }
    }

    public interface ProjectActionGuardListener {
        void onResult(boolean isReady, SparseArray<Object> extras);
    }

}
