/*
 * Tracks the download of one GIF through the shared TaskManager and reports it as progress
 * LiveData: 0 at start, the task's own value while running, 1 when done and -1 on failure, cancel
 * or a null status. downloadHandle is the stored resource found under the GIF's only key, and a
 * non-null handle means the file is present. downloadStatus is the task LiveData, observed forever
 * while a task is tracked; onChanged drops it on any terminal state. The task id comes from the
 * URL's hash, so every GifDownloader for the same URL shares one task.
 */
package app.gif.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.cydalin.common.gson.GsonHelper;

import app.base.AppContextProvider;
import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.model.TaskStore;
import app.download.model.TaskFactory;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.entitlement.UserManager;
import app.logging2.Logger;

class GifDownloader implements Observer<TaskStatus> {

    final MutableLiveData<Float> progress = new MutableLiveData<>();
    private final TaskManager downloadStore;
    private String downloadId;
    private LiveData<? extends TaskStatus> downloadStatus;
    private GifDetailBean gif;
    StickerResource downloadHandle;

    GifDownloader(GifDetailBean gif) {
        downloadStore = ResourceDownloadManager.getInstance().getTaskManager();
        this.gif = gif;
        // The URL string's hashCode becomes the task id; a null URL gives a null id.
        downloadId = gif.getDownloadUrl() == null ? null : String.valueOf(gif.getDownloadUrl().hashCode());
        // Picks up a file already in the store, so startDownload and isDownloaded see it at once.
        loadHandle();
    }

    /**
     * True when a download is now running or already loading. False when there is no URL, it is
     * already downloaded, or no task could be created.
     */
    boolean startDownload() {
        // A present handle means the file is stored, so no task is started.
        if (gif == null || TextUtils.isEmpty(gif.getDownloadUrl())) {
            return false;
        }
        if (downloadHandle != null) {
            return false;
        }
        // A tracked task that is still loading counts as started; one that is not has its observer
        // removed before a new task is made.
        if (downloadStatus != null) {
            final TaskStatus status = downloadStatus.getValue();
            if (status != null && status.isLoading()) {
                return true;
            }
            downloadStatus.removeObserver(this);
        }

        TaskRecord request = createRequest();
        if (request == null) {
            return false;
        }
        downloadStatus = downloadStore.getStatusWithParams(
                downloadId,
                new DownloadTaskParams(
                        AppContextProvider.getContext(),
                        gif.getDownloadUrl(),
                        null,
                        gif.getName(),
                        2
                ),
                request
        );
        // The observer is removed before observeForever so the same LiveData is never observed
        // twice.
        if (downloadStatus != null) {
            progress.setValue(0f);
            downloadStatus.removeObserver(this);
            downloadStatus.observeForever(this);
            return true;
        }
        return false;
    }

    /**
     * The store must implement TaskFactory or the cast throws; the record carries the item as
     * JSON, the user id and the only key, which is how loadHandle and GifCache find the file
     * later.
     */
    private TaskRecord createRequest() {
        String assetId = gif.getGifId();
        String extra = GsonHelper.toJson(gif);
        String ownerId = String.valueOf(UserManager.getInstance().getUserId());
        TaskStore store = getStore();
        return ((TaskFactory) store).createTask(
                assetId,
                1,
                gif.getDownloadUrl(),
                null,
                gif.getName(),
                1,
                extra,
                ownerId,
                null,
                null,
                gif.getOnlyKey()
        );
    }

    LiveData<Float> getProgress() {
        return progress;
    }

    private TaskStore getStore() {
        return ResourceDownloadManager.getInstance().getGifStore();
    }

    /**
     * An item with no URL counts as downloaded, so nothing is fetched for it; otherwise the store
     * is queried again on each call until a handle is found.
     */
    boolean isDownloaded() {
        if (hasNoUrl()) {
            return true;
        }
        if (downloadHandle != null) {
            return true;
        }
        loadHandle();
        return downloadHandle != null;
    }

    /**
     * True if a task is tracked or a loading one is found and reattached. False when already
     * downloaded or no loading task exists.
     */
    boolean checkExisting() {
        if (isDownloaded()) {
            Logger.error("1718test", "id == " + downloadId + ", isDownloaded true");
            return false;
        }
        if (downloadStatus != null) {
            Logger.error("1718test", "id == " + downloadId + ", mDownloadStatus != null");
            return true;
        }
        // Looks up a running task under the same id, even one started by another GifDownloader,
        // and attaches to it only while it is loading.
        LiveData<? extends TaskStatus> liveData = downloadStore.getStatus(downloadId);
        if (liveData != null) {
            TaskStatus status = liveData.getValue();
            Logger.error("1718test", "id == " + downloadId + ",liveData != null " + ",status == " + (status == null ? "null" :  "has"));
            if (status != null && status.isLoading()) {
                downloadStatus = liveData;
                downloadStatus.removeObserver(this);
                downloadStatus.observeForever(this);
                return true;
            }
        }
        return false;
    }

    boolean hasNoUrl() {
        return TextUtils.isEmpty(gif.getDownloadUrl());
    }

    private void loadHandle() {
        if (gif == null) {
            return;
        }
        TaskStore store = getStore();
        if (store == null) {
            return;
        }
        downloadHandle = store.findByName(gif.getOnlyKey());
    }

    @Override
    public void onChanged(TaskStatus status) {
        // downloadStatus is non-null here, since this observer is only registered while it is set;
        // each terminal state detaches, and a finished task's info becomes the handle.
        if (status == null || status.isFailed() || status.isCanceled()) {
            downloadStatus.removeObserver(this);
            downloadStatus = null;
            progress.setValue(-1f);
        } else if (status.isDone()) {
            downloadHandle = status.getInfo();
            downloadStatus.removeObserver(this);
            downloadStatus = null;
            progress.setValue(1f);
        } else {
            progress.setValue(status.getProgress());
        }
    }
}
