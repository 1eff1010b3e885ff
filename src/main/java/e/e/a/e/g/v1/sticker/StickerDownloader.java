/*
 * Tracks the download of one market sticker or filter item. It first looks up an already stored
 * resource, then asks the shared task manager for a status LiveData and observes it to turn task
 * states into a progress value. The constructor reads the stored record at once, so start()
 * returns false without queuing when the resource already exists. attachExisting() rejoins a task
 * that is already loading without creating one. Progress is 0 at start, the task's own fraction
 * while running, 1 when done, and -1 on failure, cancel or a null status. Because it uses
 * observeForever, onChanged detaches itself on every terminal state.
 */
package e.e.a.e.g.v1.sticker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.model.TaskStore;
import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.entitlement.UserManager;
import app.base.AppContextProvider;

public class StickerDownloader implements Observer<TaskStatus> {
    /**
     * Holds 0f right after start, the reported fraction while running, 1f on completion and -1f
     * when the task ended without a resource.
     */
    public final MutableLiveData<Float> progress;
    public final TaskManager store;
    public String onlyKey;
    public MarketCommonBean item;
    public MarkCloudDownListBean downList;
    /**
     * Non-null only while this object is attached to a task; onChanged clears it on any terminal
     * state.
     */
    public LiveData<? extends TaskStatus> liveData;
    /**
     * The stored resource for the item's key; non-null means the item counts as downloaded, and
     * start() will not queue it again.
     */
    public StickerResource resource;

    public StickerDownloader(MarketCommonBean item, MarkCloudDownListBean downList) {
        progress = new MutableLiveData<>();
        store = ResourceDownloadManager.getInstance().getTaskManager();

        this.item = item;
        this.downList = downList;
        // The task manager is looked up by this string form of the item's key.
        this.onlyKey = String.valueOf(this.item.getOnlyKey());
        // Loads any stored resource before first use, so isReady() and start() already see it.
        refreshRecord();
    }

    /**
     * True when a task was started or a loading one is kept; false when there is nothing to
     * download, it is already downloaded, or no task could be made.
     */
    public boolean start() {
        if (item == null || isChildEmpty()) {
            return false;
        }
        if (resource != null) {
            return false;
        }
        if (liveData != null) {
            TaskStatus status = liveData.getValue();
            // A loading task is left attached and reported as started rather than queued again.
            if (status != null && status.isLoading()) {
                return true;
            }
            // A status that is not loading is dropped here, so the new task built below replaces
            // it.
            liveData.removeObserver(this);
        }

        TaskRecord task = buildTask();
        if (task == null) {
            return false;
        }

        DownloadTaskParams params = new DownloadTaskParams(AppContextProvider.getContext(), item.getChildDownloadUrl(), item.getMd5(), item.getName(), 1);
        liveData = store.getStatusWithParams(onlyKey, params, task);
        if (liveData == null) {
            return false;
        }
        progress.setValue(0f);
        // Removing the observer before observeForever keeps it registered once when the manager
        // hands back the same LiveData as before.
        liveData.removeObserver(this);
        liveData.observeForever(this);
        return true;
    }

    /**
     * Chooses the store by item kind: filters go to the filter store and stickers to the sticker
     * store. Any other kind yields null, which makes start() return false. The item and its
     * download list are serialized to JSON with Gson, and the kind argument is 1 for free items
     * and 2 otherwise.
     */
    public final TaskRecord buildTask() {
        String id = this.item.getId();
        int kind = item.isFree() ? 1 : 2;
        String data = GsonHelper.toJson(item);
        String durData = GsonHelper.toJson(downList);
        String user = String.valueOf(UserManager.getInstance().getUserId());
        TaskRecord task = null;
        if (item.isFilter()) {
            task = ResourceDownloadManager.getInstance().getFilterStore().buildTask(id, kind, 1, data, user, durData, item.getVersion(), item.getOnlyKey());
        } else if (item.isSticker()) {
            task = ResourceDownloadManager.getInstance().getStickerStore().buildTaskAlt(id, kind, 1, data, user, durData, item.getVersion(), item.getOnlyKey());
        }
        return task;
    }

    public MarketCommonBean getItem() {
        return item;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public final TaskStore getRepository() {
        return ResourceDownloadManager.getInstance().getStickerStore();
    }

    /**
     * On a miss it re-queries the sticker store once, so a download that finished elsewhere is
     * picked up here.
     */
    public boolean isReady() {
        if (!item.isNeedDownload()) {
            return true;
        }
        if (resource != null) {
            return true;
        }

        refreshRecord();
        return resource != null;
    }

    /**
     * True only while a running or loading task is being followed; false once the resource exists
     * or no loading task is found.
     */
    public boolean attachExisting() {
        boolean ready = isReady();
        if (ready) {
            return false;
        }
        if (liveData != null) {
            return true;
        }

        // Looks up a task by key without creating one; only a status that is currently loading is
        // adopted.
        final LiveData<? extends TaskStatus> list = store.getStatus(onlyKey);
        if (list == null) {
            return false;
        }
        TaskStatus status = list.getValue();
        if (status == null || !status.isLoading()) {
            return false;
        }
        liveData = list;
        liveData.removeObserver(this);
        liveData.observeForever(this);
        return true;
    }

    public boolean isChildEmpty() {
        return item.isChildDownloadEmpty();
    }

    /**
     * Always queries the sticker store, whatever the item kind; a null store leaves the current
     * resource as it was.
     */
    public final void refreshRecord() {
        if (item == null) {
            return;
        }
        TaskStore store = getRepository();
        if (store != null) {
            resource = store.findByName(item.getOnlyKey());
        }
    }

    @Override
    public void onChanged(TaskStatus status) {
        if (status == null || status.isFailed() || status.isCanceled()) {
            // Detaching and clearing liveData lets a later start() build a new task instead of
            // returning early.
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(-1f);
            return;
        }
        if (status.isDone()) {
            // Keeps the finished resource so that isReady() and start() treat the item as
            // downloaded from now on.
            resource = status.getInfo();
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(1f);
            if (resource.getType() == 2) {
                LiveEventBus.get("store_sticker_notify_downloaded_update").post(true);
            }
            return;
        }
        // Any non-terminal state passes the task's progress fraction through unchanged.
        progress.setValue(status.getProgress());
    }
}
