package app.market.featured;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.common.gson.GsonHelper;

import app.download.control.TaskManager;
import app.download.control.TaskStatus;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.model.TaskStore;
import app.download.task.ResourceDownloadManager;
import app.download.task.DownloadTaskParams;
import app.base.AppContextProvider;
import app.entitlement.UserManager;
import app.market.convert.MarketConverter;

/**
 * progress publishes 0 when a download starts, the task's fraction while running, 1 when done and
 * -1 on failure, cancellation or a null status. Observation uses observeForever, so this model
 * must remove itself. It does so on done or failed, and before re-registering, which avoids a
 * double registration. createTask uses resource type 1 for free beans and 2 otherwise. It returns
 * null for beans that are neither filter nor sticker, so startDownload returns false for them.
 * startDownload also returns false with no child download or an existing task record. It returns
 * true without restarting when the observed task is loading. attachExisting reattaches only to a
 * loading status. cancelDownload forces onChanged(null) once the task is cancelled, which detaches and publishes
 * -1. setBean ignores null and keeps the previous bean.
 */
public final class MarketItemModel implements Observer<TaskStatus> { public String onlyKey; public final MutableLiveData<Float> progress; public MarketCommonBean commonBean; public LiveData<? extends TaskStatus> liveData; public StickerResource downloadTask; public final TaskManager downloadManager; public MarkCloudDownListBean downloadList; public MarketItemModel(MarketCommonBean marketCommonBean) { progress = new MutableLiveData<>(); downloadManager = ResourceDownloadManager.getInstance().getTaskManager(); setBean(marketCommonBean); } public final void updateTask() { if (commonBean == null) { return; } TaskStore taskStore = getTaskFactory(); if (taskStore != null) { downloadTask = taskStore.findByName(commonBean.getOnlyKey()); } } public final TaskRecord createTask() { String uniqueId = commonBean.getId(); int resourceType = commonBean.isFree() ? 1 : 2; String itemJson = GsonHelper.toJson(commonBean); String downloadJson = GsonHelper.toJson(downloadList); String userId = String.valueOf(UserManager.getInstance().getUserId()); if (commonBean.isFilter()) { return ResourceDownloadManager.getInstance().getFilterStore().buildTask(uniqueId, resourceType, 1, itemJson, userId, downloadJson, commonBean.getVersion(), commonBean.getOnlyKey()); } else if (commonBean.isSticker()) { return ResourceDownloadManager.getInstance().getStickerStore().buildTaskAlt(uniqueId, resourceType, 1, itemJson, userId, downloadJson, commonBean.getVersion(), commonBean.getOnlyKey()); } else { return null; } } public final TaskStore getTaskFactory() { if (commonBean.isFilter()) { return ResourceDownloadManager.getInstance().getFilterStore(); } else if (commonBean.isSticker()) { return ResourceDownloadManager.getInstance().getStickerStore(); } return null; } public void setBean(MarketCommonBean bean) { if (bean == null) { return; } commonBean = bean; onlyKey = commonBean.getOnlyKey(); updateTask(); } public void cancelDownload() { if (liveData != null && downloadManager.cancel(onlyKey)) { onChanged(null); } } public boolean isReady() { if (!commonBean.isNeedDownload()) { return true; } if (downloadTask != null) { return true; } updateTask(); return downloadTask != null; } public boolean attachExisting() { if (isReady()) { return false; } if (liveData != null) { return true; } LiveData data = downloadManager.getStatus(onlyKey); if (data == null) { return false; } TaskStatus status = (TaskStatus) data.getValue(); if (status == null || !status.isLoading()) { return false; } liveData = data; liveData.removeObserver(this); liveData.observeForever(this); return true; } public void setDownloadList(MarkCloudDownListBean downListBean) { if (downListBean == null) { return; } MarketConverter.applyDownloadUrls(commonBean, downListBean); downloadList = downListBean; } public MarketCommonBean getBean() { return commonBean; } public LiveData<Float> getProgress() { return progress; } public boolean hasNoChildDownload() { return commonBean.isChildDownloadEmpty(); } public boolean startDownload() { if (commonBean == null || hasNoChildDownload()) { return false; } if (downloadTask != null) { return false; } if (liveData != null) { TaskStatus status = (TaskStatus) liveData.getValue(); if (status != null && status.isLoading()) { return true; } liveData.removeObserver(this); } TaskRecord baseStickerResource = createTask(); if (baseStickerResource == null) { return false; } DownloadTaskParams resourceDownloadParams = new DownloadTaskParams(AppContextProvider.getContext(), commonBean.getChildDownloadUrl(), commonBean.getMd5(), commonBean.getName(), 1); liveData = downloadManager.getStatusWithParams(onlyKey, resourceDownloadParams, baseStickerResource); if (liveData == null) { return false; } progress.setValue(0.0f); liveData.removeObserver(this); liveData.observeForever(this); return true; } @Override public void onChanged(TaskStatus value) { if (value != null && !value.isFailed() && !value.isCanceled()) { if (value.isDone()) { downloadTask = value.getInfo(); liveData.removeObserver(this); liveData = null; progress.setValue(1f); } else { progress.setValue(value.getProgress()); } return; } liveData.removeObserver(this); liveData = null; progress.setValue(-1f); } }
