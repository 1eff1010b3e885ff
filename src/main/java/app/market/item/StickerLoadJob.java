/*
 * Background job that runs one of three market requests, chosen by its type code, and reports the
 * outcome to a StickerLoadCallback. Type 0 fetches page 1 of stickers. Type 1 fetches the page
 * given in args[0]. Type 2 fetches the download list for the resource id in args[0] and passes the
 * item position from args[1] back to the callback. Page fetches wrap each non-null converted bean
 * in a StickerItem. Any exception, HTTP error, empty body or cloud error returns without calling
 * setResult.
 */
package app.market.item;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import app.logging2.Logger;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * description：加载贴纸列表任务
 */
public final class StickerLoadJob extends BaseJob<StickerLoadJob.StickerLoadCallback> {

    /**
     * Type 0 always requests page 1; the callback is onListLoaded.
     */
    public static void loadStickers(StickerLoadCallback callback) {
        new StickerLoadJob(callback,0).start();
    }


    /**
     * Type 1 with args[0] = page; the callback is onPageLoaded.
     */
    public static void loadStickerPage(StickerLoadCallback callback, int page) {
        new StickerLoadJob(callback, 1, page).start();
    }

    /**
     * Type 2 with args[0] = resId and args[1] = position; resId must parse as an int, or the
     * request yields no result.
     */
    public static void downloadSticker(StickerLoadCallback callback, String resId, int position) {
        new StickerLoadJob(callback, 2, resId, position).start();
    }

    @Override
    public void runTask() {
        switch (getType()) {
            case 0:
                fetchStickerPage(1);
                break;
            case 1:
                fetchStickerPage((Integer) getArg(0));
                break;
            case 2:
                fetchDownloadList();
                break;
        }
    }

    @Override
    public void notifyResult(StickerLoadCallback callback) {
        // The base notification runs first; the typed callback below is skipped when no callback
        // is set.
        super.notifyResult(callback);
        if (callback == null) {
            return;
        }
        switch (getType()) {
            case 0:
                callback.onListLoaded(isSuccess(), (ArrayList<StickerItem>) getResult(0));
                break;
            case 1:
                callback.onPageLoaded(isSuccess(), (ArrayList<StickerItem>) getResult(0));
                break;
            case 2:
                // The position passed to downloadSticker comes back unchanged so the receiver can
                // find the clicked item.
                callback.onDownloadResult(isSuccess(), (MarkCloudDownListBean) getResult(0), (Integer) getArg(1));
                break;
        }
    }

    public final void fetchDownloadList() {
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // Parsing happens inside the try, so a non-numeric id is handled like a network
            // failure: no result is set.
            response = NewMarketCallFactory.getInstance().getResourceDownload(Integer.parseInt((String) getArg(0))).execute();
        } catch (Exception e) {
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> bean = response.body();
        if (bean == null) {
            return;
        }

        if (bean.isSuc()) {
            // Only a successful cloud response stores the download list as result 0.
            setResult(true, bean.getData());
        } else {
            Logger.error("MarketStickerJob", "cloud err code == " + bean.getCode() + ", msg == " + bean.getMessage());
        }
    }

    public final void fetchStickerPage(int pageIndex) {
        Response<MarkCloudBaseRes<MarkCloudListBean>> response;
        try {
            // Pages hold at most 50 stickers each.
            response = NewMarketCallFactory.getInstance().getStickers(pageIndex, 50).execute();
        } catch (Exception e) {
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudListBean> bean = response.body();
        if (bean == null) {
            return;
        }
        if (!bean.isSuc()) {
            Logger.error("MarketStickerJob", "cloud err code == " + bean.getCode() + ", msg == " + bean.getMessage());
            return;
        }
        MarkCloudListBean listBean = bean.getData();
        ArrayList<MarketCommonBean> list = MarketConverter.convertList(listBean);
        ArrayList<StickerItem> res = new ArrayList<>(list.size());

        for (MarketCommonBean commonBean : list) {
            // Entries the converter left null are skipped, so the result can be shorter than the
            // converted list.
            if (commonBean == null) {
                continue;
            }
            res.add(new StickerItem(commonBean));
        }

        setResult(true, res);
    }


    /**
     * The order of args defines what getArg(0) and getArg(1) mean for each type.
     */
    public StickerLoadJob(StickerLoadCallback callback, int type, Object... args) {
        super(callback, type, args);
    }

    /**
     * The first boolean of each method receives the job's isSuccess() value, whatever the
     * parameter is named.
     */
    public interface StickerLoadCallback {
        void onListLoaded(boolean refreshing, ArrayList<StickerItem> stickers);
        void onPageLoaded(boolean append, ArrayList<StickerItem> stickers);
        void onDownloadResult(boolean ok, MarkCloudDownListBean bean, int itemPosition);
    }
}
