/*
 * Tracks the download of one market font for the picker. It looks up an installed copy in the font
 * store by the bean's onlyKey, and can reattach to a running store task or start a new one. It
 * republishes the task status as a progress LiveData: 0 to 1 while loading, and -1 on failure or
 * cancel. Holders call isDownloaded, then observeDownload, and watch getProgress. A null model
 * marks the downloader invalid; an invalid downloader reports itself downloaded and never starts a
 * task.
 */
package app.textfont.picker;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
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

/**
 * Status is watched with observeForever, so every path that ends a task removes this observer and
 * clears downloadData.
 */
final class FontDownloader implements Observer<TaskStatus> {

    private MarketCommonBean marketBean;
    private MutableLiveData<Float> progress;
    private TaskManager downloadManager;
    private StickerResource localFile;
    /**
     * Status of the task being followed; null when none is attached or after one ends.
     */
    private LiveData<? extends TaskStatus> downloadData;
    private String onlyKey;
    private boolean invalid;

    public FontDownloader(MarketCommonBean model) {
        if (model != null) {
            marketBean = model;
            onlyKey = marketBean.getOnlyKey();
            loadLocalFile();

            progress = new MutableLiveData<>();
            downloadManager = ResourceDownloadManager.getInstance().getTaskManager();
        } else {
            invalid = true;
        }
    }

    public void setDownloadUrl(String url) {
        marketBean.setDownloadUrl(url);
    }

    private TaskRecord createDownloadRequest() {
        String id = marketBean.getId();
        // The store receives 1 for a free item and 2 for any other.
        int isFree = marketBean.isFree() ? 1 : 2;
        // The whole bean goes into the task record as JSON, next to the single fields.
        String jsonStr = GsonHelper.toJson(marketBean);
        String authCode = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getFontStore()
                .createTask(
                        id,

                        isFree,

                        marketBean.getDownloadUrl(),

                        marketBean.getPicture(),

                        marketBean.getName(),

                        1,

                        jsonStr,

                        authCode,
                        marketBean.getPicture(),
                        marketBean.getVersion(),
                        marketBean.getOnlyKey());
    }

    public MarketCommonBean getMarketBean(){
        return marketBean;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    /**
     * A file found once is kept. Otherwise the store is asked again, so a font installed after
     * construction is picked up.
     */
    public boolean isDownloaded() {
        if (invalid) {
            return true;
        }

        if (localFile != null) {
            return true;
        }

        loadLocalFile();

        return localFile != null;
    }

    /**
     * 已下载 返回false
     * 没开始 返回false
     * 有下载任务 返回true 走progress路线更新
     */
    public boolean observeDownload() {
        if (isDownloaded()) {
            return false;
        }

        if (downloadData != null) {
            return true;
        }

        // Only an existing task whose status is loading is reattached. Removing the observer before
        // observeForever keeps this downloader registered once.
        LiveData<? extends TaskStatus> status = downloadManager.getStatus(onlyKey);
        if (status != null) {
            TaskStatus value = status.getValue();
            if (value != null && value.isLoading()) {
                downloadData = status;
                downloadData.removeObserver(this);
                downloadData.observeForever(this);
                return true;
            }
        }

        return false;
    }

    public boolean isDownloadUrlEmpty() {
        return TextUtils.isEmpty(marketBean.getDownloadUrl());
    }

    private void loadLocalFile() {
        if (!invalid) {
            if (marketBean != null) {
                localFile = ResourceDownloadManager.getInstance().getFontStore().findByName(marketBean.getOnlyKey());
            }
        }
    }

    public boolean startDownload() {
        if (!invalid && marketBean != null) {
            // 空 可下载
            if (localFile != null) {
                return false;
            }
            // A loading task counts as already started. Any other earlier status is detached before
            // a new request replaces it.
            if (downloadData != null) {
                TaskStatus value = downloadData.getValue();
                if (value != null && value.isLoading()) {
                    return true;
                }
                downloadData.removeObserver(this);
            }

            TaskRecord bean = createDownloadRequest();
            if (bean == null){
                return false;
            }
            // The store gets the record plus the transfer parameters and returns the status for
            // this onlyKey. Progress is reset to 0 before the first update arrives.
            downloadData = downloadManager.getStatusWithParams(onlyKey, new DownloadTaskParams(
                            AppContextProvider.getContext(),
                            marketBean.getDownloadUrl(),
                            marketBean.getMd5(),
                            marketBean.getPicture(),
                            marketBean.getName(),
                            1),
                    bean
            );
            if (downloadData != null) {
                progress.setValue(0f);

                // Removing first keeps a single registration when the same LiveData was observed
                // before.
                downloadData.removeObserver(this);
                downloadData.observeForever(this);

                return true;
            }
        }

        // 下载失败 不可下载
        return false;
    }

    @Override
    public void onChanged(TaskStatus status) {
        // A null, failed or canceled status ends the task. The observer is detached and progress
        // becomes -1, which holders read as "restore the download icon".
        if (status == null || status.isFailed() || status.isCanceled()) {
            downloadData.removeObserver(this);
            downloadData = null;
            progress.setValue(-1f);
        } else if (status.isDone()) {
            // localFile is set before progress becomes 1, so a holder that receives 1 finds
            // isDownloaded true and installs the font.
            localFile = status.getInfo();
            downloadData.removeObserver(this);
            downloadData = null;
            progress.setValue(1f);
            // Posts true on the store_filter_notify_downloaded_update bus key for any listeners.
            LiveEventBus.get("store_filter_notify_downloaded_update").post(true);
        } else {
            progress.setValue(status.getProgress());
        }
    }

}
