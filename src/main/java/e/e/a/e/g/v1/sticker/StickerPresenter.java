/*
 * Supplies the sticker grid and drives pack downloads for a StickerViewModel view. It keeps the
 * loaded tabs, the tab chosen by the view's index, and one StickerDownloader. Tab loading and
 * download lookups go through StickerLoader, whose callbacks land here. onDownloadClick checks
 * ownership or trial, then either asks the loader for detail plus download list or starts the
 * existing downloader. onDownloadLoaded caches that data, grants ownership to limited-free items
 * and starts the download. The constructor registers with the sticker store, tab loads are
 * repeated on store errors, and unregister() removes that registration.
 */
package e.e.a.e.g.v1.sticker;

import androidx.lifecycle.LiveData;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.billing.PurchaseManager;
import app.download.task.ResourceDownloadManager;
import app.download.model.TaskStore;
import app.market.convert.MarketConverter;
import app.pro.feature.ProTrailManager;
import app.pro.feature.TemplateConfig;
import app.entitlement.DownloadStateManager;
import app.base.BaseModel;
import app.sticker.StickerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StickerPresenter extends BaseModel<StickerViewModel> implements
        StickerSource,
        TaskStore.ErrorCallback,
        StickerLoader.LoadCallback {
    public List<StickerGroup> tabs;
    /**
     * Chosen from tabs by the view's index; null when the tabs are empty or the index is out of
     * range.
     */
    public StickerGroup currentTab;
    /**
     * The download for the view's pack, rebuilt from cached or freshly loaded market data.
     */
    public StickerDownloader currentDownload;

    public StickerPresenter() {
        ResourceDownloadManager.getInstance().getStickerStore().addCallback(this);
    }

    @Override
    public String getFileUri(Object item) {
        return item instanceof StickerItem ? ((StickerItem)item).getFileUri() : null;
    }

    public void unregister() {
        ResourceDownloadManager.getInstance().getStickerStore().removeCallback(this);
    }

    /**
     * attachExisting() may also start observing a loading task as a side effect.
     */
    public boolean isDownloading() {
        return currentDownload != null && currentDownload.attachExisting();
    }

    public LiveData<Float> getProgress() {
        return currentDownload == null ? null : currentDownload.getProgress();
    }

    @Override
    public Object getItem(int position) {
        StickerGroup tab = currentTab;
        return tab == null ? null : tab.getItem(position);
    }

    /**
     * Returns true when a download was requested or started. A locked pack with no trial available
     * is sent to purchase and returns false: refresh() when the template config is enabled, setTag
     * with the key otherwise. A non-null currentTab also returns false. With no downloader yet, it
     * queues a mode 2 load and returns true; the actual start happens later in onDownloadLoaded.
     */
    public boolean onDownloadClick(String onlyKey) {
        StickerViewModel view = getView();
        if (view == null) {
            return false;
        }
        // 未解锁时转到购买
        if (!DownloadStateManager.getInstance().isAllowed(view.getOnlyKey()) && !ProTrailManager.getInstance().isTrialAvailable()) {
            if (TemplateConfig.isEnabled()) {
                getView().refresh();
            } else {
                getView().setTag(onlyKey);
            }
            return false;
        }

        if (currentTab != null) {
            return false;
        }
        if (currentDownload == null) {
            StickerLoader.downloadSticker(this, "stickers", onlyKey);
            return true;
        }

        TrackEventUtils.trackEvent("Sticker_Data", "sticker_download", currentDownload.getItem().getId() + "-" + currentDownload.getItem().getOnlyKey());
        return currentDownload.start();
    }

    @Override
    public void onItemLoaded(boolean success, MarketCommonBean item) {

    }

    /**
     * 限免资源：保存一条带到期时间的本地购买记录，并标记为已拥有
     */
    public final void grantLimitedFree(MarketCommonBean commonBean) {
        if (commonBean == null) {
            return;
        }
        if (commonBean.isLimitedFree()) {
            // The expiry is now plus the remaining free seconds times 1000; for example, 3600
            // seconds remaining gives now plus 3,600,000 ms.
            PurchaseManager.getInstance().saveLocalRecord(commonBean.getAndroid_purchase_id(), 0L,
                    System.currentTimeMillis() + commonBean.getRemainingTimeForFree() * 1000);
            DownloadStateManager.getInstance().addOwned(commonBean.getOnlyKey());
        }
    }

    @Override
    public void onError(TaskStore store) {
        // Any error reported by the sticker store triggers a full reload of the tabs.
        loadTabs();
    }

    @Override
    public int getCount() {
        return currentTab == null ? 0 : currentTab.getItemCount();
    }

    /**
     * The permission flag is passed negated, so the sticker manager receives true for locked tabs.
     * currentTab must be non-null, because it is read before the type check. The tracked loc is
     * one-based: position 0 reports loc 1.
     */
    public void onItemClick(Object holder, int position) {
        boolean isBuy = DownloadStateManager.getInstance().isAllowed(currentTab.getOnlyKey());
        if (!(holder instanceof StickerItem)) {
            return;
        }
        StickerItem current = (StickerItem) holder;
        StickerManager.getInstance().applySticker(!isBuy, current, currentTab);
        TrackEventUtils.trackEvent("Sticker_Data", "sticker_element_click", "{\"tab_name\":\"" + currentTab.getName() + "-" + currentTab.getOnlyKey() + "\"," + "\"loc\":" + (position + 1) + "}");
    }

    @Override
    public void onTabsLoaded(List<StickerGroup> tabs) {
        StickerViewModel view = getView();
        if(view == null){
            return;
        }
        this.tabs = tabs;
        try {
            // get throws for an index outside the list, and the catch turns that into no current
            // tab.
            currentTab = this.tabs == null || this.tabs.isEmpty() ? null : this.tabs.get(view.getIndex());
        } catch (Exception e) {
            currentTab = null;
        }
        view.refreshStickers();

        HashMap<MarketCommonBean, MarkCloudDownListBean> cacheMap = StickerManager.getInstance().getMarketBeans(view.getOnlyKey());
        if (cacheMap == null) {
            return;
        }
        // The first cached entry with both parts present becomes the downloader, and the view is
        // asked to reselect so it can show a running download. It is the first in HashMap
        // iteration order, which is unspecified.
        for (Map.Entry<MarketCommonBean, MarkCloudDownListBean> cacheEntry : cacheMap.entrySet()) {
            if(cacheEntry.getKey() == null || cacheEntry.getValue() == null){
                continue;
            }
            currentDownload = new StickerDownloader(cacheEntry.getKey(), cacheEntry.getValue());
            view.onSelect();
            return;
        }
    }

    @Override
    public void onDownloadLoaded(boolean success, MarkCloudDownListBean downList, MarketCommonBean item) {
        StickerViewModel view = getView();
        if(view == null){
            return;
        }
        // Only complete data replaces the downloader; when the data is incomplete, any earlier
        // downloader is started again.
        if (downList != null && item != null) {
            MarketConverter.applyDownloadUrls(item, downList);
            StickerManager.getInstance().cacheMarketBean(item.getOnlyKey(), item, downList);
            currentDownload = new StickerDownloader(item, downList);
            grantLimitedFree(item);
        }
        if (currentDownload != null) {
            // When the download starts, the action is tracked and the view switches to progress;
            // otherwise the grid and button are refreshed.
            if(currentDownload.start()){
                TrackEventUtils.trackEvent("Sticker_Data", "sticker_download", currentDownload.getItem().getId() + "-" + currentDownload.getItem().getOnlyKey());
                view.onSelect();
            }else{
                view.refreshStickers();
            }
        } else {
            view.refreshStickers();
        }
    }

    public void reload() {
        loadTabs();
    }

    public final void loadTabs() {
        StickerLoader.loadTabs(this);
    }

    public static StickerPresenter create() {
        return new StickerPresenter();
    }

    public void onStart() {

    }

    public void onStop() {

    }

}
