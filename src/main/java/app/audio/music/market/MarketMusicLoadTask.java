/*
 * A background job that works in one of two modes chosen by the job type. Type 0 builds the market
 * music list: it first makes an item for each local file in the music store and can publish those
 * early, then fetches the server list and merges the two. Type 1 reports usage again for a given
 * list of items. Items are reused through a map owned by the caller, keyed by store id or onlyKey,
 * so the same MarketMusicItem objects keep their download state across reloads. deliverResult
 * hands result slot 0 to onCache, while deliver calls onResult for type 0 and onEmpty for type 1.
 */
package app.audio.music.market;

import android.util.ArrayMap;

import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketMusicBean;

import app.market.api.MarketApi;
import app.download.task.ResourceDownloadManager;
import app.resource.duration.DurationCatalog;
import app.resource.duration.DurationHolder;

import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public final class MarketMusicLoadTask extends BaseJob<MarketMusicLoadTask.MarketMusicLoadCallback> {
    public MarketMusicLoadTask(MarketMusicLoadCallback tag, int jobType, Object... extras) {
        super(tag, jobType, extras);
    }

    @Override
    public void run() {
        int type = getJobType();
        // Any job type other than 0 or 1 does nothing.
        switch (type) {
            case 1:
                updateLocalUsage();
                break;
            case 0:
                fetchMusicList();
                break;
        }
    }

    public final void fetchMusicList() {
        @SuppressWarnings("unchecked")
        ArrayMap<String, MarketMusicItem> itemMap = (ArrayMap<String, MarketMusicItem>) getArg(0);
        boolean fromCache = getBoolean(1);

        //read file list
        ArrayList<MarketMusicItem> output = new ArrayList<>();
        DurationCatalog musicStore = ResourceDownloadManager.getInstance()
                .getMusicStore();
        int localFileCount = musicStore.size();
        for (int i = 0; i < localFileCount; i++) {
            DurationHolder holder = musicStore.getItemAt(i);
            // Local files are keyed by their store id, and each item reports its usage.
            MarketMusicItem item = findOrCreateItem(itemMap, holder.getId());
            item.setMusicFile(holder.getResource());
            item.reportUsage();
            output.add(item);
        }


        // The early result is published only when it was asked for and at least one local file
        // exists. It is a copy, so later removals from output do not change it.
        if (fromCache && !output.isEmpty()) {
            JobResult result = BaseJob.obtainResult();
            result.put(0, new ArrayList<>(output));
            publishResult(result);
        }


        Response<DataBean<List<MarketMusicBean>>> response;
        // A network exception, a non-successful response, a missing body or an error flag ends the
        // job here without setting a result.
        try {
            response = MarketApi.fetchMusic().execute();
        } catch (Exception e) {
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        DataBean<List<MarketMusicBean>> wrapper = response.body();
        if (wrapper == null) {
            return;
        }
        if (wrapper.isError()) {
            return;
        }
        List<MarketMusicBean> dataList = wrapper.getData();

        ArrayList<MarketMusicItem> merge = new ArrayList<>();
        if (dataList != null) {
            for (MarketMusicBean bean : dataList) {
                String onlyKey = bean.getOnlyKey();
                // When a server onlyKey equals a local store id, the same item is found and
                // removed from output, so it is not listed twice. For example, local ids A and B
                // with server keys B and C leave output as [A] and merge as [B, C], and the final
                // list is [A, B, C].
                MarketMusicItem item = findOrCreateItem(itemMap, onlyKey);
                output.remove(item);
                item.setMarketBean(bean);
                if (!item.isDownloaded()) {
                    // A server item without a file is looked up in the store by name, using its
                    // onlyKey.
                    DurationHolder holder = musicStore.findByName(onlyKey);
                    if (holder != null) {
                        item.setMusicFile(holder.getResource());
                        item.reportUsage();
                    }
                }
                merge.add(item);
            }
        }

        if (!output.isEmpty()) {
            // Local files that no server entry claimed are placed ahead of the server items.
            merge.addAll(0, output);
        }

        setResult(true, new Object[]{merge});
    }


    public final void updateLocalUsage() {
        @SuppressWarnings("unchecked")
        List<MarketMusicItem> dataList = (List<MarketMusicItem>) getArg(0);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (MarketMusicItem item : dataList) {
            item.reportUsage();
        }
    }


    public final MarketMusicItem findOrCreateItem(ArrayMap<String, MarketMusicItem> map, String key) {
        // A key seen before returns the existing item; a new key inserts a fresh item, so later
        // lookups with that key reuse it.
        MarketMusicItem item = map.get(key);
        if (item != null) {
            return item;
        }
        item = new MarketMusicItem();
        map.put(key, item);
        return item;
    }


    @Override
    public void deliverResult(MarketMusicLoadCallback callback, JobResult result) {
        super.deliverResult(callback, result);
        if (callback == null) {
            return;
        }
        // Expects slot 0 of the result to hold the list of items.
        @SuppressWarnings("unchecked")
        List<MarketMusicItem> dataList = (List<MarketMusicItem>) result.get(0);
        callback.onCache(dataList);
    }

    @Override
    public void deliver(MarketMusicLoadCallback callback) {
        super.deliver(callback);
        if (callback == null) {
            return;
        }
        switch (getJobType()) {
            case 0:
                deliverCache(callback);
                break;
            case 1:
                deliverEmpty(callback);
                break;
        }
    }

    public final void deliverEmpty(MarketMusicLoadCallback callback) {
        callback.onEmpty();
    }

    @SuppressWarnings("unchecked")
    public final void deliverCache(MarketMusicLoadCallback callback) {
        // Passes the list in result slot 0 together with isFromCache.
        callback.onResult(isFromCache(), (List) getResult(0));
    }

    public static void start(MarketMusicLoadCallback callback, ArrayMap<String, MarketMusicItem> itemArrayMap, boolean fromCache) {
        // Job type 0 runs fetchMusicList, with the map as argument 0 and the flag as argument 1.
        MarketMusicLoadTask task = new MarketMusicLoadTask(callback, 0, itemArrayMap, fromCache);
        task.execute();
    }


    public interface MarketMusicLoadCallback {
        void onResult(boolean fromCache, List<MarketMusicItem> items);

        void onEmpty();

        void onCache(List<MarketMusicItem> items);
    }
}
