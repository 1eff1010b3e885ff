/*
 * Tracks the download of one market resource, a filter or sticker, keyed by its only key. It
 * checks whether the resource is already stored, starts a task in the shared TaskManager or
 * attaches to a running one, and relays progress through the progress LiveData. It attaches itself
 * as a forever observer to the task's status LiveData. It detaches when the task fails, is
 * cancelled or finishes, so at most one status LiveData is observed. Progress reads 0 at start,
 * the task's fraction while running, 1 when done and -1 on failure or cancel.
 */
package app.market.detail;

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
import app.download.model.TaskStore;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.entitlement.UserManager;

public final class MarketItemDownloader implements Observer<TaskStatus> {

  public MarketCommonBean commonBean;
  public MarkCloudDownListBean downListBean;
  public String onlyKey;
  public StickerResource downloadedFile;
  public LiveData<? extends TaskStatus> downloadLiveData;
  public final MutableLiveData<Float> progress = new MutableLiveData<>();
  public final TaskManager downloadManager = ResourceDownloadManager.getInstance().getTaskManager();

  public MarketItemDownloader(MarketCommonBean commonBean, MarkCloudDownListBean downListBean) {
      this.commonBean = commonBean;
      this.downListBean = downListBean;
      this.onlyKey = commonBean.getOnlyKey();
      loadDownloadedFile();
  }

  /**
   * 开始下载
   *
   * @return true, 下载成功提交, 或已有相同任务在执行; false, 下载已完成, 或无法提交.
   */
  public boolean startDownload() {
    // The checks run in this order: a missing bean or no child download, then an already stored
    // file, then a running task. A running task returns true without submitting a second one.
    if (commonBean == null || isChildEmpty()) {
        return false;
    }

    // 已下载
    if (downloadedFile != null) {
        return false;
    }

    // 任务执行中
    if (downloadLiveData != null) {
      TaskStatus status = downloadLiveData.getValue();
      if (status != null && status.isLoading()) {
          return true;
      }
      // A previous task that is no longer loading is detached before a new one is requested.
      downloadLiveData.removeObserver(this);
    }

    TaskRecord request = createDownloadRequest();
    if (request == null) {
        return false;
    }

    downloadLiveData = downloadManager.getStatusWithParams(
      onlyKey,
      new DownloadTaskParams(
              AppContextProvider.getContext(),
              commonBean.getChildDownloadUrl(),
              commonBean.getMd5(),
              commonBean.getName(),
              1
      ),
      request
    );
    if (downloadLiveData != null) {
      progress.setValue(0f);
      // Removing before observeForever keeps a single registration even if the manager returns a
      // LiveData this object already observes.
      downloadLiveData.removeObserver(this);
      downloadLiveData.observeForever(this);
      return true;
    }
    return false;
  }

  public final TaskRecord createDownloadRequest() {
      String resId = commonBean.getId();
      // priceType is 1 for a free resource and 2 otherwise.
      int priceType = commonBean.isFree() ? 1 : 2;
      String extra = GsonHelper.toJson(commonBean);
      String extraShow = GsonHelper.toJson(downListBean);
      String userId = String.valueOf(UserManager.getInstance().getUserId());

      // Only filters and stickers have a store. Any other kind returns null here, which makes
      // startDownload return false.
      if (commonBean.isFilter()) {
          return ResourceDownloadManager.getInstance().getFilterStore().buildTask(resId, priceType, 1, extra, userId, extraShow, commonBean.getVersion(), commonBean.getOnlyKey());
      } else if (commonBean.isSticker()) {
          return ResourceDownloadManager.getInstance().getStickerStore().buildTaskAlt(resId, priceType, 1, extra, userId, extraShow, commonBean.getVersion(), commonBean.getOnlyKey());
      }
      return null;
  }

  public MarketCommonBean getBean() {
      return commonBean;
  }

  public LiveData<Float> getProgress() {
      return progress;
  }

  public final TaskStore getDownloader() {
      if (commonBean.isFilter()) {
          return ResourceDownloadManager.getInstance().getFilterStore();
      } else if (commonBean.isSticker()) {
          return ResourceDownloadManager.getInstance().getStickerStore();
      }
      return null;
  }

  public boolean isDownloaded() {
      // A resource that needs no download always counts as downloaded.
      if (!commonBean.isNeedDownload()) {
          return true;
      }
      if (downloadedFile != null) {
          return true;
      }
      // If the file is not yet known, the store is queried again, since a download may have
      // finished after construction.
      loadDownloadedFile();
      return downloadedFile != null;
  }

  /**
   * 监听下载进度
   *
   * @return true, 存在, 已监听; false, 下载任务不存在.
   */
  public boolean observeExisting() {
      // Only a loading task is attached. A task in any other state is not picked up, and false is
      // returned.
      if (isDownloaded()) {
          return false;
      }
      if (downloadLiveData != null) {
          return true;
      }
      // Looks up a task the manager already has under the only key; unlike startDownload, nothing
      // is submitted here.
      LiveData<TaskStatus> status = (LiveData<TaskStatus>) downloadManager.getStatus(onlyKey);
      if (status != null) {
          TaskStatus value = status.getValue();
          if (value != null && value.isLoading()) {
              downloadLiveData = status;
              downloadLiveData.removeObserver(this);
              downloadLiveData.observeForever(this);
              return true;
          }
      }
      return false;
  }

  public boolean isChildEmpty() {
      return commonBean.isChildDownloadEmpty();
  }

  public final void loadDownloadedFile() {
      if (commonBean == null) {
          return;
      }
      TaskStore downloader = getDownloader();
      if (downloader != null) {
          // Looks up the stored file by only key; downloadedFile stays null when the store has no
          // entry.
          downloadedFile = downloader.findByName(commonBean.getOnlyKey());
      }
  }

  @Override
  public void onChanged(TaskStatus taskStatus) {
    // A null status is treated like a failure. The LiveData is dropped so that the next
    // startDownload requests a fresh task.
    if (taskStatus == null || taskStatus.isFailed() || taskStatus.isCanceled()) {
      downloadLiveData.removeObserver(this);
      downloadLiveData = null;
      progress.setValue(-1f);
    } else if (taskStatus.isDone()) {
      // getInfo gives the stored resource. When its type is 2, an event is posted on the
      // "store_sticker_notify_downloaded_update" channel.
      downloadedFile = taskStatus.getInfo();
      downloadLiveData.removeObserver(this);
      downloadLiveData = null;
      progress.setValue(1f);
      if (downloadedFile.getType() == 2) {
          LiveEventBus.get("store_sticker_notify_downloaded_update").post(true);
      }
    } else {
      // Any other state forwards the task's own progress value unchanged.
      progress.setValue(taskStatus.getProgress());
    }
  }
}
