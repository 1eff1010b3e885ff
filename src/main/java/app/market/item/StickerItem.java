/*
 * Tracks one market sticker's download. It holds the sticker's MarketCommonBean and looks up a
 * finished record in the sticker store by onlyKey. It can also start, or re-attach to, a
 * TaskManager task keyed by onlyKey. While a task runs, the item observes the task's status
 * LiveData forever and republishes it as a Float: 0 at start, the task's progress while running,
 * 1.0 when done, and -1 on failure, cancel or a null status. The observer is removed when a task
 * ends, so downloadLiveData is non-null only while a task is being followed.
 */
package app.market.item;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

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

public final class StickerItem implements Observer<TaskStatus> {

    /**
     * Progress for the UI: 0 at start, a running fraction, 1.0 when finished and -1 after failure
     * or cancel.
     */
    public final MutableLiveData<Float> progress = new MutableLiveData<>();
    public final TaskManager downloader;


    /**
     * Status stream of the task this item currently follows; null when no task is observed.
     */
    public LiveData<? extends TaskStatus> downloadLiveData;
    /**
     * Finished download record from the sticker store; non-null means the sticker is already
     * downloaded.
     */
    public StickerResource downloadRecord;
    public MarkCloudDownListBean downloadList;

    /**
     * String form of the bean's onlyKey, used as the task key for TaskManager lookups, starts and
     * cancels.
     */
    public String onlyKey;
    public MarketCommonBean bean;

    public StickerItem(MarketCommonBean bean) {
        this.downloader = ResourceDownloadManager.getInstance().getTaskManager();
        setBean(bean);
    }

    /**
     * A null bean is ignored and the previous bean stays, so later calls never see a null bean
     * after construction with a non-null one.
     */
    public void setBean(MarketCommonBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        this.onlyKey = String.valueOf(this.bean.getOnlyKey());
        loadDownloadState();
    }

    /**
     * 子资源下载地址为空时返回true
     */
    public boolean hasNoChildDownload() {
        return bean.isChildDownloadEmpty();
    }

    /**
     * A null list is ignored. Otherwise its URLs are written into the bean before the list is
     * stored for buildDownloadRequest.
     */
    public void setDownloadList(MarkCloudDownListBean downloadList) {
        if (downloadList != null) {
            MarketConverter.applyDownloadUrls(bean, downloadList);
            this.downloadList = downloadList;
        }
    }

    /**
     * Returns false with no bean, no child URL, or a stored record present; returns true without a
     * new task when the attached task is loading.
     */
    public boolean startDownload() {
        if (bean == null || hasNoChildDownload()) {
            return false;
        }
        // A stored record means the sticker is already on disk, so no new task is started.
        if (downloadRecord != null) {
            return false;
        }

        if (downloadLiveData != null) {
            TaskStatus status = downloadLiveData.getValue();
            if (status != null && status.isLoading()) {
                return true;
            }
            // The old stream is no longer loading, so the item stops observing it before a new
            // task replaces it.
            downloadLiveData.removeObserver(this);
        }

        TaskRecord record = buildDownloadRequest();
        // The store could not build a task record, so no download is requested.
        if (record == null) {
            return false;
        }

        DownloadTaskParams params = new DownloadTaskParams(AppContextProvider.getContext(), bean.getChildDownloadUrl(), bean.getMd5(), bean.getName(), 1);
        downloadLiveData = downloader.getStatusWithParams(this.onlyKey, params, record);
        if (downloadLiveData != null) {
            progress.setValue(0f);
            // Removing first keeps the item from being registered twice if the manager returns a
            // stream it already observes.
            downloadLiveData.removeObserver(this);
            downloadLiveData.observeForever(this);
            return true;
        }
        return false;
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    public LiveData<Float> getProgressLiveData() {
        return progress;
    }

    /**
     * 资源无需下载,或者已经下载到本地,则认为是ready
     */
    public boolean isReady() {
        // Stickers that need no download are always ready.
        if (!bean.isNeedDownload()) {
            return true;
        }
        if (downloadRecord != null) {
            return true;
        }
        // The store is queried again so a download finished outside this item still counts as
        // ready.
        loadDownloadState();
        return downloadRecord != null;
    }

    /**
     * Returns false when already ready, true while a task is observed, and attaches only to a
     * loading task found by onlyKey.
     */
    public boolean tryAttachExisting() {
        if (isReady()) {
            return false;
        }
        if (downloadLiveData != null) {
            return true;
        }
        // Only a task that is loading right now is adopted; a finished or failed stream under the
        // same key is ignored.
        LiveData<? extends TaskStatus> live = downloader.getStatus(this.onlyKey);
        if (live != null) {
            TaskStatus status = live.getValue();
            if (status != null && status.isLoading()) {
                downloadLiveData = live;
                downloadLiveData.removeObserver(this);
                downloadLiveData.observeForever(this);
                return true;
            }
        }

        return false;
    }

    public final TaskRecord buildDownloadRequest() {
        String gid = bean.getId();
        // Free stickers get resource type 1 and all others type 2.
        int resourceType = bean.isFree() ? 1 : 2;
        String param = GsonHelper.toJson(bean);
        // The download list is serialized as is, so it is null in the request until
        // setDownloadList has run.
        String ids = GsonHelper.toJson(downloadList);
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getStickerStore().buildTaskAlt(gid, resourceType, 1, param, userId, ids, bean.getVersion(), bean.getOnlyKey());
    }

    public final void loadDownloadState() {
        if (bean == null) {
            return;
        }
        downloadRecord = ResourceDownloadManager.getInstance().getStickerStore().findByName(bean.getOnlyKey());
    }

    public void cancelDownload() {
        // Without an observed task there is nothing to cancel, and onChanged(null) would fail on
        // the null stream.
        if (downloadLiveData == null) {
            return;
        }

        if (downloader.cancel(this.onlyKey)) {
            // A successful cancel is handled like a null status: the observer is removed and
            // progress becomes -1.
            onChanged(null);
        }
    }

    @Override
    public void onChanged(TaskStatus status) {
        // Relies on downloadLiveData being set; every path that calls this either observes the
        // stream or checked it first.
        if (status == null || status.isFailed() || status.isCanceled()) {
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(-1F);
        } else if (status.isDone()) {
            // downloaded
            downloadRecord = status.getInfo();
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progress.setValue(1.0F);
        } else {
            // running
            progress.setValue(status.getProgress());
        }
    }
}
