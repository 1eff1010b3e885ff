/*
 * One entry in the market music list, combining the server bean with the downloaded local file
 * when there is one. A non-null musicFile is what counts as downloaded, and the getters prefer it
 * over the bean. While a download is tracked, the item observes the task's status LiveData with
 * observeForever and turns each status into progressLiveData. The values are 0 at start, the
 * task's progress while it loads, 1 when done, and -1 on failure, cancel or null. downloadLiveData
 * is non-null only while the item is attached to a task, and the terminal branches of onChanged
 * detach and clear it.
 */
package app.audio.music.market;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.belnebex.promovie.imovieaction.market.bean.MarketMusicBean;
import com.cydalin.common.gson.GsonHelper;

import app.base.AppContextProvider;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.download.model.TaskRecord;
import app.resource.duration.DurationHolder;
import app.resource.duration.DurationResource;
import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.record.ProviderHolder;
import app.entitlement.UserManager;
import app.util2.FileUtils;

public final class MarketMusicItem implements Observer<TaskStatus> {
    public final TaskManager downloadManager = ResourceDownloadManager.getInstance().getTaskManager();
    public MarketMusicBean bean;
    public String downloadKey;

    public final MutableLiveData<Float> progressLiveData = new MutableLiveData<>();
    public DurationResource musicFile;
    public LiveData<? extends TaskStatus> downloadLiveData;
    public long durationMs;


    public void setMarketBean(MarketMusicBean bean) {
        this.bean = bean;
        // Must get a bean with a non-null download URL, or this line throws. The key is the hash
        // of the URL, so beans with the same URL share one download task.
        this.downloadKey = String.valueOf(this.bean.getDownloadUrl().hashCode());
    }


    public void setMusicFile(DurationResource musicFile) {
        this.musicFile = musicFile;
        // The duration is read again from the file each time a file is set.
        this.durationMs = FileUtils.getMediaDuration(musicFile.getPath());
    }


    public void cancelDownload() {
        // Cancels only while a task is tracked. onChanged(null) then takes the failure branch: it
        // detaches, clears downloadLiveData and posts -1.
        if (downloadLiveData != null && downloadManager.cancel(downloadKey)) {
            onChanged(null);
        }
    }

    public void startDownload() {

        // Does nothing without a URL, when the file already exists, or while a tracked task is
        // still loading.
        if (bean == null || TextUtils.isEmpty(bean.getDownloadUrl())) {
            return;
        }
        if (musicFile != null) {
            return;
        }
        if (downloadLiveData != null) {
            TaskStatus status = downloadLiveData.getValue();
            // A loading task is left in place. Any other tracked task is detached before a new one
            // is requested.
            if (status == null || !status.isLoading()) {
                downloadLiveData.removeObserver(this);
            } else {
                return;
            }
        }

        TaskRecord orCreate = buildDownloadTask();
        // No task record means no download is started, and progress stays unchanged.
        if (orCreate == null) {
            return;
        }
        DownloadTaskParams taskParams = new DownloadTaskParams(AppContextProvider.getContext(), bean.getDownloadUrl(), bean.getMd5(), bean.getPicture(), bean.getName(), 2);
        downloadLiveData = downloadManager.getStatusWithParams(downloadKey, taskParams, orCreate);
        if (downloadLiveData != null) {
            // Progress starts at 0 so the row shows the download as started.
            progressLiveData.setValue(0F);
            // Removing first keeps this item registered at most once if the manager returns a
            // LiveData it already observes. observeForever delivers the current status at once, so
            // a task that is already done or failed is handled inside this call.
            downloadLiveData.removeObserver(this);
            downloadLiveData.observeForever(this);
        }
    }


    public final TaskRecord buildDownloadTask() {
        String id = bean.getId();
        // The whole bean is serialized to JSON and stored with the current user id in the task
        // record.
        String json = GsonHelper.toJson(bean);
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getMusicStore().createTask(id, 1, bean.getDownloadUrl(), bean.getPicture(), bean.getName(), 1, json, userId, null, bean.getVersion(), bean.getOnlyKey());
    }


    public String getDownloadUrlText() {
        if (musicFile != null) {
            // A downloaded item points at its local icon through a file URI; otherwise the bean's
            // picture is used, and null when there is neither.
            return "file:///" + musicFile.getIconPath();
        }
        if (bean != null) {
            return bean.getPicture();
        }
        return null;
    }

    public LiveData<Float> getProgressLiveData() {
        return progressLiveData;
    }

    public long getDurationMs() {
        return durationMs;
    }


    public String getFileDuration() {
        return musicFile != null ? musicFile.getDuration() : null;
    }

    public String getName() {
        if (musicFile != null) {
            return musicFile.getName();
        } else if (bean != null) {
            return bean.getName();
        } else {
            return null;
        }
    }

    public String getFilePath() {
        return musicFile != null ? musicFile.getPath() : null;
    }

    public boolean isDownloaded() {
        return musicFile != null;
    }

    public boolean hasLocalFile() {
        return musicFile != null;
    }

    /**
     * True when already tracking or after re-attaching to a loading task. False if the file exists
     * or no loading task is found.
     */
    public boolean attachExistingDownload() {
        if (hasLocalFile()) {
            return false;
        } else if (downloadLiveData != null) {
            return true;
        } else {
            // Looks up by downloadKey, so setMarketBean must have run first.
            LiveData<? extends TaskStatus> oldLiveData = downloadManager.getStatus(downloadKey);
            if (oldLiveData != null) {
                TaskStatus status = oldLiveData.getValue();
                if (status != null && status.isLoading()) {
                    downloadLiveData = oldLiveData;
                    // Removing before observeForever keeps this item from being registered twice
                    // on the same LiveData.
                    downloadLiveData.removeObserver(this);
                    downloadLiveData.observeForever(this);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public void reportUsage() {
        // Usage is reported only for items that have a local file.
        if (musicFile == null) {
            return;
        }
        String userId = String.valueOf(UserManager.getInstance().getUserId());
        //report usage
        ProviderHolder.getInstance().report(userId, 8, musicFile.getFirstPath());
    }

    @Override
    public void onChanged(TaskStatus status) {
        // Null is also the path that cancelDownload takes. In every terminal branch the item stops
        // observing, so observeForever does not keep it registered.
        if (status == null || status.isFailed() || status.isCanceled()) {
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progressLiveData.setValue(-1F);
        } else if (status.isDone()) {
            // A done status must carry a DurationHolder, or this cast throws.
            musicFile = ((DurationHolder) status.getInfo()).getResource();
            downloadLiveData.removeObserver(this);
            downloadLiveData = null;
            progressLiveData.setValue(1F);
            // The duration is measured from the newly downloaded file.
            durationMs = FileUtils.getMediaDuration(musicFile.getPath());
        } else {
            progressLiveData.setValue(status.getProgress());
        }
    }

}
