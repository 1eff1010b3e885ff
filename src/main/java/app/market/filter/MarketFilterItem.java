/*
 * Wraps one market filter bean with its local download state and observes that bean's download
 * task. A local task record found for the key marks the item ready. Otherwise restoreDownload
 * reattaches to a running task or startDownload builds a new one, and both subscribe with
 * observeForever. onChanged turns task statuses into the progress LiveData and detaches at every
 * end state. Only one task LiveData is held at a time, because startDownload detaches the old one
 * before replacing it.
 */
package app.market.filter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import app.base.AppContextProvider;
import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.entitlement.UserManager;
import app.market.convert.MarketConverter;

public final class MarketFilterItem implements Observer<TaskStatus> {

    /**
     * Holds 0 when a download starts, the task's fraction while it runs, 1 when done, and -1 after
     * a failure or cancel.
     */
    public final MutableLiveData<Float> progress = new MutableLiveData<>();//下载状态
    public final TaskManager downloadManager;
    public MarketCommonBean bean;
    public String onlyKey;
    /**
     * Local record for this key; non-null means downloaded, and it is replaced by the status info
     * on completion.
     */
    public StickerResource downloadTask;// 任务
    @Nullable
    public LiveData<? extends TaskStatus> downloadLiveData;// 下载
    public MarkCloudDownListBean cloudBean;//详情下载数据

    public MarketFilterItem(MarketCommonBean bean) {
        // Taken once per item; status lookups, new tasks and cancels all go through it by only
        // key.
        downloadManager = ResourceDownloadManager.getInstance().getTaskManager();
        setBean(bean);
    }

    public void setBean(MarketCommonBean bean) {
        // A null bean is ignored and the previous bean stays.
        if (bean == null)
            return;

        this.bean = bean;
        this.onlyKey = this.bean.getOnlyKey();
        updateDownloadTask();
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    /**
     * True at once for beans that need no download. Otherwise a missing local record is looked up
     * again on each call, so a file saved since then is picked up.
     */
    public boolean isDownloadReady() {
        if (!bean.isNeedDownload())
            return true;
        if (downloadTask != null)
            return true;
        updateDownloadTask();
        return downloadTask != null;
    }

    public boolean restoreDownload() {
        if (isDownloadReady())
            return false;
        if (downloadLiveData != null)
            return true;
        // Reattaches only to a task whose current status is loading; a finished or failed task is
        // not watched.
        LiveData<? extends TaskStatus> liveData = downloadManager.getStatus(onlyKey);
        if (liveData != null) {
            TaskStatus status = liveData.getValue();
            if (status != null && status.isLoading()) {
                downloadLiveData = liveData;
                // Removing first keeps this item registered once with the LiveData.
                downloadLiveData.removeObserver(this);
                downloadLiveData.observeForever(this);
                return true;
            }
        }
        return false;
    }

    public boolean isChildEmpty() {
        return bean.isChildDownloadEmpty();
    }

    public final void updateDownloadTask() {
        if (bean == null)
            return;
        downloadTask = ResourceDownloadManager.getInstance().getFilterStore().findByName(bean.getOnlyKey());
    }

    public void setCloudBean(MarkCloudDownListBean cloudBean) {
        if (cloudBean != null) {
            MarketConverter.applyDownloadUrls(bean, cloudBean);
            this.cloudBean = cloudBean;
        }
    }

    public final TaskRecord createDownloadTask() {
        String id = bean.getId();
        // The action is 1 for free beans and 2 otherwise; both beans go in as JSON together with
        // the current user id.
        int action = bean.isFree() ? 1 : 2;
        String data = GsonHelper.toJson(bean);
        String data2 = GsonHelper.toJson(cloudBean);
        String uid = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getFilterStore().buildTask(id, action,
                1, data, uid, data2, bean.getVersion(), bean.getOnlyKey());
    }

    /**
     * Returns false without a bean, without a child download URL or when a local record exists.
     * Returns true if a download is already running or was just started.
     */
    public boolean startDownload() {
        if (bean == null || isChildEmpty())
            return false;
        if (downloadTask != null)
            return false;
        // A running task is reused, and a stale one is detached before a new task replaces it.
        if (downloadLiveData != null) {
            TaskStatus status = downloadLiveData.getValue();
            if (status != null && status.isLoading()) {
                return true;
            }
            downloadLiveData.removeObserver(this);
        }

        TaskRecord task = createDownloadTask();
        if (task == null)
            return false;

        Context context = AppContextProvider.getContext();
        DownloadTaskParams params = new DownloadTaskParams(context,
                bean.getChildDownloadUrl(), bean.getMd5(), bean.getName(), 1);
        downloadLiveData = downloadManager.getStatusWithParams(onlyKey, params, task);
        if (downloadLiveData != null) {
            // Resetting to 0 before observing makes observers leave a -1 or 1 value at once.
            progress.setValue(0f);
            downloadLiveData.removeObserver(MarketFilterItem.this);
            downloadLiveData.observeForever(MarketFilterItem.this);
            return true;
        }

        return false;
    }

    public void cancelDownload() {
        if (downloadLiveData != null && downloadManager.cancel(onlyKey)) {
            // Passing null takes the failure branch of onChanged, which detaches and posts -1.
            onChanged(null);
        }
    }

    @Override
    public void onChanged(@Nullable TaskStatus status) {
        // Requires downloadLiveData to be set. A null status also comes from cancelDownload. Every
        // ending clears the LiveData so that startDownload can begin again.
        if (status == null || status.isFailed() || status.isCanceled()) {
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(-1f);
            return;
        }

        if (status.isDone()) {

            // Storing the finished record makes isDownloadReady true without another lookup.
            downloadTask = status.getInfo();
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(1f);

            // Posts true on this event bus key each time a download finishes.
            LiveEventBus.get("store_filter_notify_downloaded_update")
                    .post(true);

            return;
        }

        progress.setValue(status.getProgress());
    }
}
