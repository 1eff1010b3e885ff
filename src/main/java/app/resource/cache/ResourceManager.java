/*
 * Tracks one download task and one LiveData of LoadState per key, and relays task outcomes to
 * registered listeners. getStatusWithParams creates a ResourceDownloadTask, stores it and its
 * LiveData under the key, then runs it. The task reports back through onSuccess, onFailure or
 * onCancelled, and each of these drops both map entries for that key before calling the listeners.
 * On success, onSuccess may also save a local purchase record and the resource's purchase id to
 * the database.
 */
package app.resource.cache;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import app.core.AppContext;
import app.billing.PurchaseManager;
import app.billing.PurchaseUtils;
import app.download.control.TaskEventListener;
import app.download.control.TaskManager;
import app.download.control.TaskParams;
import app.download.control.TaskStatus;
import app.download.model.TaskRecord;
import app.entitlement.DownloadStateManager;

import java.util.ArrayList;

public class ResourceManager implements TaskManager, ResourceDownloadTask.DownloadListener {

    /**
     * Guarded by synchronizing on the list itself; addListener ignores null and listeners already
     * present.
     */
    public final ArrayList<TaskEventListener> listeners = new ArrayList<>();
    /**
     * Holds the status LiveData for each key whose task is still tracked; it is emptied for a key
     * when the task ends or is cancelled.
     */
    public final ArrayMap<String, LiveData<LoadState>> liveDataByKey = new ArrayMap<>();
    /**
     * Holds the running task for each key, so cancel can look it up.
     */
    public final ArrayMap<String, ResourceDownloadTask> tasks = new ArrayMap<>();

    @Override
    public void addListener(TaskEventListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            if (listeners.contains(listener)) return;
            listeners.add(listener);
        }
    }

    /**
     * Called from onFailure, passing the failure code on through onTaskAddedWithCode. Listeners
     * run while the list lock is held, so a call to addListener from another thread waits until
     * they finish.
     */
    public final void notifyProgress(String key, TaskParams args, TaskRecord task, int code) {
        synchronized (listeners) {
            for (TaskEventListener listener : listeners) {
                listener.onTaskAddedWithCode(this, key, args, task, code);
            }
        }
    }

    public final void notifySuccess(String key, TaskParams args, TaskRecord task) {
        synchronized (listeners) {
            for (TaskEventListener listener : listeners) {
                listener.onTaskAdded(this, key, args, task);
            }
        }
    }

    public final void notifyFailure(String key, TaskParams args, TaskRecord task) {
        synchronized (listeners) {
            for (TaskEventListener listener : listeners) {
                listener.onTaskRemoved(this, key, args, task);
            }
        }
    }

    @Override
    public LiveData<? extends TaskStatus> getStatusWithParams(String key, TaskParams args, TaskRecord task) {
        // An existing LiveData is reused only while its state reports loading (state 0, which
        // loading() produces). Any other state, or no entry, starts a new task whose entries
        // replace those stored for this key.
        LiveData<? extends TaskStatus> liveData = getStatus(key);
        if (liveData != null) {
            TaskStatus state = liveData.getValue();
            if (state != null && state.isLoading()) {
                return liveData;
            }
        }
        synchronized (liveDataByKey) {
            MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();
            // The LiveData holds a loading value before the task runs, so a caller sees state 0 at
            // once. setValue must run on the main thread, so this method must be called there too.
            stateLiveData.setValue(LoadState.loading(0f));
            ResourceDownloadTask downloadTask = ResourceDownloadTask.create(this, key, args, task, stateLiveData);
            synchronized (tasks) {
                tasks.put(key, downloadTask);
            }
            liveDataByKey.put(key, stateLiveData);
            // The task starts only after both maps hold its entries, so that its callbacks find
            // entries to remove.
            downloadTask.execute();
            return stateLiveData;
        }
    }

    @Override
    public LiveData<? extends TaskStatus> getStatus(String key) {
        synchronized (liveDataByKey) {
            return liveDataByKey.get(key);
        }
    }

    @Override
    public boolean cancel(String key) {
        synchronized (tasks) {
            ResourceDownloadTask task = tasks.get(key);
            if (task != null && task.cancel()) {
                tasks.remove(key);
                liveDataByKey.remove(key);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onSuccess(String key, TaskParams args, TaskRecord task) {
        synchronized (tasks) {
            tasks.remove(key);
        }
        synchronized (liveDataByKey) {
            liveDataByKey.remove(key);
        }
        // Counts as pro only when both the unlock check and the app purchase check pass.
        boolean isPro = DownloadStateManager.getInstance().isUnlocked() && PurchaseUtils.isPurchasedApp();
        // Record purchase ids of market resources downloaded by non-pro users
        if (!isPro && args.getSource() == 1 && task.getLevel() == 2) {
            MarketCommonBean bean = GsonHelper.fromJson(task.getExtraData(), MarketCommonBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.getAndroid_purchase_id())) {
                String localkey = bean.getOnlyKey();
                if (DownloadStateManager.getInstance().isAllowed(localkey) && bean.isLimitedFree()) {
                    AppContext.getInstance().getExecutor().execute(() -> {
                        PurchaseManager.getInstance().saveLocalRecord(bean.getAndroid_purchase_id(), 0L,
                                System.currentTimeMillis() + bean.getRemainingTimeForFree() * 1000);
                        DownloadStateManager.getInstance().addOwned(bean.getOnlyKey());
                    });
                }
                // This update runs whenever the purchase id is non-empty, even when the allowed
                // and limited-free check above fails.
                AppContext.getInstance().getExecutor().execute(() -> AppDatabase.getDatabase(AppContext.getInstance().getContext()).getResourceDao().updatePurchaseId(bean.getAndroid_purchase_id(), bean.getOnlyKey()));
            }
        }
        // After cleanup, listeners receive onTaskRemoved for this key.
        notifyFailure(key, args, task);
    }

    @Override
    public void onFailure(String key, TaskParams args, TaskRecord task, int code) {
        synchronized (tasks) {
            tasks.remove(key);
        }
        synchronized (liveDataByKey) {
            liveDataByKey.remove(key);
        }
        notifyProgress(key, args, task, code);
    }

    @Override
    public void onCancelled(String key, TaskParams args, TaskRecord task) {
        synchronized (tasks) {
            tasks.remove(key);
        }
        synchronized (liveDataByKey) {
            liveDataByKey.remove(key);
        }
        notifySuccess(key, args, task);
    }
}
