/*
 * Wraps one sound effect that may come from a market listing, a local file or both, and drives its
 * download. setBean supplies the listing and derives the download key. download asks the shared
 * task manager for a task and observes it forever. onChanged turns each status into a progress
 * value and, at the end, swaps in the downloaded file. Once localFile is set the item counts as
 * local, and the title, path and download methods switch to the file.
 */
package app.audio.item;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.base.AppContextProvider;
import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.download.model.TaskRecord;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.entitlement.UserManager;
import app.record.ProviderHolder;
import app.resource.timed.TimedHolder;
import app.resource.timed.TimedResource;
import app.util2.FileUtils;

import com.belnebex.promovie.imovieaction.market.bean.MarketSoundBean;
import com.cydalin.common.gson.GsonHelper;

public final class AudioItem implements Observer<TaskStatus> {

    /**
     * Holds 0 when a download starts, the task's progress while it runs, 1 on completion and -1 on
     * failure or cancellation.
     */
    public final MutableLiveData<Float> progress = new MutableLiveData<Float>();
    public final TaskManager downloader = ResourceDownloadManager.getInstance().getTaskManager();

    /**
     * Decimal string of the download URL's hashCode, set by setBean; the task manager uses it for
     * status, creation and cancellation.
     */
    public String downloadKey;
    public MarketSoundBean bean;
    public long localDuration;
    public TimedResource localFile;
    /**
     * Non-null means this item is registered as the task's observer; onChanged clears it when the
     * task ends.
     */
    public LiveData<? extends TaskStatus> downloadTask;

    public LiveData<Float> getProgress() {
        return progress;
    }

    public long getLocalDuration() {
        return localDuration;
    }

    public String getDurationText() {
        if (localFile != null) {
            return localFile.getDuration();
        }
        return null;
    }

    public void setLocalFile(TimedResource localFile) {
        this.localFile = localFile;
        // Reads the duration from the media file itself; localFile must be non-null, since its
        // path is read without a check.
        localDuration = FileUtils.getMediaDuration(localFile.getPath());
    }

    /**
     * Prefers the local file's name over the listing name, so a downloaded item shows the file
     * name.
     */
    public String getTitle() {
        if (localFile != null) {
            return localFile.getName();
        }
        if (bean != null) {
            return bean.getName();
        }
        return null;
    }

    public String getLocalPath() {
        if (localFile != null) {
            return localFile.getPath();
        }
        return null;
    }

    public boolean hasLocal() {
        return localFile != null;
    }

    public boolean isLocal() {
        return localFile != null;
    }

    /**
     * True while a task is held. Otherwise it re-attaches only to a loading task the manager
     * already has; remove-then-observe keeps a single registration.
     */
    public boolean isDownloading() {
        if (isLocal()) {
            return false;
        }
        if (downloadTask != null) {
            return true;
        }
        LiveData<? extends TaskStatus> task = downloader.getStatus(downloadKey);
        if (task != null) {
            TaskStatus status = task.getValue();
            if (status == null || !status.isLoading()) {
                return false;
            }
            downloadTask = task;
            task.removeObserver(this);
            task.observeForever(this);
            return true;
        }
        return false;
    }

    public void reportUse() {
        if (localFile == null) {
            return;
        }
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        // Reports the file's first path together with the current user id rendered as a string.
        ProviderHolder.getInstance().report(userId, 9, localFile.getFirstPath());
    }

    /**
     * Does nothing without a bean or URL, or once the file is local. A held loading task is left as
     * is; any other held task is detached before a new one starts.
     */
    public void download() {
        if (bean == null || TextUtils.isEmpty(bean.getDownloadUrl()) || localFile != null) {
            return;
        }
        LiveData<? extends TaskStatus> task = downloadTask;
        if (task != null) {
            TaskStatus status = task.getValue();
            if (status == null || !status.isLoading()) {
                downloadTask.removeObserver(this);
            } else {
                return;
            }
        }
        TaskRecord record = buildDownloadTask();
        if (record == null) {
            return;
        }
        String url = bean.getDownloadUrl();
        String md5 = bean.getMd5();
        DownloadTaskParams downloadTaskParams = new DownloadTaskParams(AppContextProvider.getContext(), url, md5, null, bean.getName(), 2);
        // The manager returns a status LiveData for the key, built from these params and the
        // catalog record; a null result leaves the item idle.
        downloadTask = downloader.getStatusWithParams(downloadKey, downloadTaskParams, record);
        if (downloadTask != null) {
            progress.setValue((float) 0);
            downloadTask.removeObserver(this);
            downloadTask.observeForever(this);
        }
    }

    public void cancelDownload() {
        // Runs only when the manager cancels the key's task. It takes the same path as a
        // failed status: it detaches and sets progress to -1.
        if (downloadTask == null || !downloader.cancel(downloadKey)) {
            return;
        }
        onChanged(null);
    }

    @Override
    public void onChanged(TaskStatus taskStatus) {
        // Failed, canceled and null statuses all detach, forget the task and report -1, so
        // isDownloading goes back to asking the manager.
        if (taskStatus == null || taskStatus.isFailed() || taskStatus.isCanceled()) {
            downloadTask.removeObserver(this);
            downloadTask = null;
            progress.setValue((float) -1);
        } else if (taskStatus.isDone()) {
            // On success the status info must be a TimedHolder; its resource becomes the local
            // file, after which the item no longer downloads.
            Object info = taskStatus.getInfo();
            this.localFile = ((TimedHolder) info).getResource();
            downloadTask.removeObserver(this);
            downloadTask = null;
            progress.setValue((float) 1);
            localDuration = FileUtils.getMediaDuration(localFile.getPath());
        } else {
            progress.setValue(taskStatus.getProgress());
        }
    }

    public void setBean(MarketSoundBean bean) {
        this.bean = bean;
        String url = bean.getDownloadUrl();
        // For example, a URL whose hashCode is 42 gets the key "42"; the bean and its URL must be
        // non-null.
        downloadKey = String.valueOf(url.hashCode());
    }

    /**
     * Creates a record in the sound store for this bean, embedding the bean serialized to JSON and
     * the current user id; bean must be set.
     */
    public final TaskRecord buildDownloadTask() {
        String id = bean.getId();
        String json = GsonHelper.toJson(bean);
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getSoundStore().createTask(id, 1, bean.getDownloadUrl(), null, bean.getName(), 1, json, userId, null, bean.getVersion(), bean.getOnlyKey());
    }
}
