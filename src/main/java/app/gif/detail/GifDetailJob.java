/*
 * Loads GIF and sticker data in the background for five kinds of request (search, trending, lookup
 * by id, trending search categories and recently used items) and hands the outcome to a
 * GifDetailCallback. The static enqueue/load methods build a job with a numeric type and
 * positional params and start it. doInBackground picks a query by that type, and each query stores
 * its outcome with setResult. deliverResult then passes the stored result to the callback method
 * that matches the type, unless GifCache.isChanged reports the job as stale.
 */
package app.gif.detail;

import android.text.TextUtils;
import android.util.Log;

import com.belnebex.promovie.imovieaction.giphy.bean.GifDetailBean;
import com.belnebex.promovie.imovieaction.giphy.bean.GiphyBaseInfo;
import com.belnebex.promovie.imovieaction.giphy.bean.GiphySearchBean;
import com.cydalin.common.gson.GsonHelper;
import com.cydalin.mid.utils.CollectionUtils;

import app.giphy.GiphyClient;
import app.logging2.Logger;
import app.record2.RecordItem;
import app.record2.RecordRepositoryProvider;
import e.n.b.task.BaseJob;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Type codes and their params: 1/2 search gifs/stickers (offset, keyword), 3/4 trending
 * gifs/stickers (offset), 5 by id (id), 6 categories and 7 recent (no params).
 */
public class GifDetailJob extends BaseJob<GifDetailJob.GifDetailCallback> {
    // The freshness token GifCache gives a job (see GifCache.isChanged).
    public Object token;

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }


    public GifDetailJob(GifDetailCallback cb, int type, Object... params) {
        super(cb, type, params);
        // type 6: categories
        if (type == 6) {
            return;
        }
        // Category jobs (type 6) return before this call. Every other job is passed to GifCache
        // here, and deliverResult later asks GifCache.isChanged about it.
        GifCache.getInstance().applyResult(this, true);
    }

    public static synchronized void loadRecent(GifDetailCallback cb) {
        new GifDetailJob(cb, 7).start();
    }

    public static synchronized void loadCategories(GifDetailCallback cb) {
        new GifDetailJob(cb, 6).start();
    }

    // types: 1/2 gif/sticker search, 3/4 gif/sticker trending, 5 by id, 6 categories, 7 recent
    @Override
    public void doInBackground() {
        // An unknown type matches no case, so the job ends without calling setResult.
        switch (getType()) {
            case 1:
                queryGifs(false, false);
                break;
            case 2:
                queryGifs(true, false);
                break;
            case 3:
                queryGifs(false, true);
                break;
            case 4:
                queryGifs(true, true);
                break;
            case 5:
                queryById();
                break;
            case 6:
                queryCategories();
                break;
            case 7:
                loadRecentFromDb();
                break;
        }
    }

    public final void queryById() {
        try {
            Response<GiphyBaseInfo<GiphySearchBean>> response = GiphyClient.getGifById((String) getParam(0)).execute();
            // An HTTP failure or a rejected body returns without calling setResult. Only a thrown
            // exception records an explicit failure.
            if (!response.isSuccessful()) {
                Logger.warn("GifDetailJob", "isSuccessful == err!");
                return;
            }
            GiphyBaseInfo<GiphySearchBean> body = response.body();
            if (body == null || !body.isReqSuc()) {
                Logger.warn("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }
            // A successful reply with no data counts as success with no result value.
            if (null == body.getData()) {
                setResult(true);
                return;
            }
            setResult(true, toDetailBean(body.getData(), body.getOffset(), (String) getParam(0)));
        } catch (Exception e) {
            Logger.warn("GifDetailJob", "queryGifsByIdInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    public final void loadRecentFromDb() {
        // The 5 is passed through to the repository unchanged. Records are read in repository
        // order, and the first 40 are kept.
        List<? extends RecordItem> records = RecordRepositoryProvider.getRepository().getRecords(GifCache.getInstance().currentUserId(), 5);
        if (CollectionUtils.isEmpty(records)) {
            setResult(true);
            return;
        }

        int maxCount = 40;
        int itemCount = Math.min(records.size(), maxCount);
        ArrayList<GifDetailBean> infos = new ArrayList<>(itemCount);

        // Records past the cap are deleted from the end backwards. For example, 45 records delete
        // indices 44 down to 40 (five records), and the first 40 are returned.
        if (records.size() > maxCount) { // delete exceeded recorders.
            for (int i = records.size() - 1; i >= maxCount; i--) {
                RecordItem recordItem = records.get(i);
                RecordRepositoryProvider.getRepository().deleteRecord(recordItem);
            }
        }

        for (int i = 0; i < itemCount; i++) {
            RecordItem recordItem = records.get(i);
            // Each record id holds a GifDetailBean serialized as JSON, so the id is parsed back
            // into a bean.
            infos.add(GsonHelper.fromJson(recordItem.getRecordId(), GifDetailBean.class));
        }

        setResult(true, infos);
    }

    public final void queryCategories() {
        try {
            Response<GiphyBaseInfo<ArrayList<String>>> response = GiphyClient.getTrendingSearches().execute();
            if (!response.isSuccessful()) {
                Logger.warn("GifDetailJob", "isSuccessful == err!");
                return;
            }
            GiphyBaseInfo<ArrayList<String>> body = response.body();
            if (body == null || !body.isReqSuc()) {
                Logger.warn("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }

            ArrayList<String> data = body.getData();
            if (null == data) {
                setResult(true);
                return;
            }

            // "Trending" goes in front of the server list, so ["cats", "dogs"] becomes
            // ["Trending", "cats", "dogs"]. This gives the caller a first entry for the trending
            // feed.
            data.add(0, "Trending");
            setResult(true, data);
        } catch (Exception e) {
            Logger.warn("GifDetailJob", "queryGifsByIdInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    public static synchronized void enqueueSearch(GifDetailCallback cb, boolean isSticker, int offset, String keyword) {
        // Params are stored in the order offset, keyword, which is what queryGifs and
        // deliverResult read back as param 0 and 1.
        new GifDetailJob(cb, isSticker ? 2 : 1, offset, keyword).start();
    }

    public static synchronized void enqueueTrending(GifDetailCallback cb, boolean isSticker, int offset) {
        new GifDetailJob(cb, isSticker ? 4 : 3, offset).start();
    }

    public final void queryGifs(boolean isSticker, boolean isTrending) {
        int offset;
        String keyword;
        if (isTrending) {
            // The (int) cast unboxes the Integer stored by the enqueue methods.
            offset = (int) getParam(0);
            keyword = null;
        } else {
            offset = (int) getParam(0);
            keyword = (String) getParam(1);
        }
        try {
            Response<GiphyBaseInfo<ArrayList<GiphySearchBean>>> response;
            if (isSticker) {
                if (isTrending) {
                    // Every request asks for pages of 20 items starting at offset.
                    response = GiphyClient.getTrendingStickers(20, offset).execute();
                } else {
                    response = GiphyClient.searchStickers(keyword, 20, offset).execute();
                }
            } else if (isTrending) {
                response = GiphyClient.getTrendingGifs(20, offset).execute();
            } else {
                response = GiphyClient.searchGifs(keyword, 20, offset).execute();
            }
            if (!response.isSuccessful()) {
                Logger.warn("GifDetailJob", "isSuccessful == err!");
                return;
            }
            GiphyBaseInfo<ArrayList<GiphySearchBean>> body = response.body();
            if (body == null || !body.isReqSuc()) {
                Logger.warn("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }
            if (CollectionUtils.isEmpty(body.getData())) {
                setResult(true);
                return;
            }
            ArrayList<GifDetailBean> temp = new ArrayList<>(body.getData().size());
            GifDetailBean bean;
            for (GiphySearchBean data : body.getData()) {
                // Trending items get the keyword "trending". Search items get the search keyword.
                // Every item gets the offset the server returned, not the one requested.
                bean = toDetailBean(data, body.getOffset(), isTrending ? "trending" : keyword);
                // Items that toDetailBean rejects are dropped, so a page can hold fewer than 20
                // beans or none.
                if (null != bean) {
                    temp.add(bean);
                }
            }
            setResult(true, temp);
        } catch (Exception e) {
            Logger.warn("GifDetailJob", "queryGifsInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    /**
     * Builds a bean only when the item has both a looping mp4 and a fixed-width small url.
     * Otherwise it returns null. The width and height strings must be numeric: Integer.parseInt
     * throws on anything else, and queryGifs' catch turns that into a failed result for the whole
     * page.
     */
    public final GifDetailBean toDetailBean(GiphySearchBean data, int offset, String keyword) {
        if (null == data) {
            return null;
        }
        if (TextUtils.isEmpty(data.images.looping.mp4) || TextUtils.isEmpty(data.images.fixedWidthSmall.url)) {
            return null;
        }
        GifDetailBean info = new GifDetailBean();
        info.setKeyword(keyword);
        info.setGifId(data.id);
        info.setOffset(offset);
        info.setSticker(data.getIsSticker());

        // Wide or square images use the fixed-height preview, tall ones the fixed-width preview.
        // For example, 480x270 picks fixedHeightSmall and 270x480 picks fixedWidthSmall.
        if (Integer.parseInt(data.images.original.width) >= Integer.parseInt(data.images.original.height)) {
            info.setSmallUrl(stripCidParam(data.images.fixedHeightSmall.url));
        } else {
            info.setSmallUrl(stripCidParam(data.images.fixedWidthSmall.url));
        }

        // Stickers keep the original GIF url. Plain GIFs keep only the looping mp4 url.
        if (info.isSticker()) {
            info.setGifUrl(stripCidParam(data.images.original.url));
        } else {
            info.setMp4Url(stripCidParam(data.images.looping.mp4));
        }
        return info;
    }

    public final String stripCidParam(String url) {
        // Cuts the url at the last "?cid=", so "a/b.gif?cid=x1" becomes "a/b.gif". The url must
        // contain "?cid=": without it lastIndexOf gives -1 and substring throws.
        return url.substring(0, url.lastIndexOf("?cid="));
    }

    @Override
    public void deliverResult(GifDetailCallback callback) {
        super.deliverResult(callback);
        // A null callback, or a job GifCache reports as changed, gets no callback at all.
        if (null == callback || GifCache.getInstance().isChanged(this)) {
            Logger.error("1718test", "取消回调 tag == " + getType());
            return;
        }
        switch (getType()) {
            case 6:
                callback.onCategoryResult(isSuccess(), (ArrayList<String>) getResult(0));
                break;
            case 7:
            // Recent and trending lists have no keyword, so they report null. Searches (1/2)
            // report param 1, the keyword.
            case 3:
            case 4:
                callback.onListResult(isSuccess(), null, (ArrayList<GifDetailBean>) getResult(0));
                break;
            case 1:
            case 2:
                callback.onListResult(isSuccess(), (String) getParam(1), (ArrayList<GifDetailBean>) getResult(0));
                break;
            case 5:
                // The requested id is passed back as the tag so the caller can match the single
                // result to its request.
                callback.onSingleResult(isSuccess(), (String) getParam(0), (GifDetailBean) getResult(0));
                break;
        }
    }

    public interface GifDetailCallback {
        void onSingleResult(boolean isSuccess, String tag, GifDetailBean info);

        void onListResult(boolean isSuccess, String keyword, ArrayList<GifDetailBean> infoList);

        void onCategoryResult(boolean isSuccess, ArrayList<String> categories);
    }
}
