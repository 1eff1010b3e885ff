/*
 * Background job that builds the list of sound-effect items by merging files already in the local
 * sound store with the market listing fetched over the network. The load action reuses AudioItem
 * objects from a key-to-item cache. It may publish the local items early through deliverResult to
 * onCached, and it ends by setting the merged list that deliver passes to onLoaded. The refresh
 * action reports use of the given items and then calls onEmpty.
 */
package app.audio.item;

import android.util.ArrayMap;

import app.download.task.ResourceDownloadManager;
import app.market.api.MarketApi;
import app.resource.timed.TimedCatalog;
import app.resource.timed.TimedHolder;
import e.n.b.task.BaseJob;

import com.belnebex.promovie.imovieaction.market.base.DataBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketSoundBean;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public final class LoadTask extends BaseJob<LoadTask.LoadCallback> {
    public interface LoadCallback {

        void onEmpty();

        void onCached(List<AudioItem> items);

        void onLoaded(boolean success, List<AudioItem> items);
    }

    public LoadTask(LoadCallback callback, int action, Object... argument) {
        super(callback, action, argument);
    }

    /**
     * The cache map goes in as argument 0 and the prefetch flag as argument 1; start always uses
     * the load action.
     */
    public static void start(LoadCallback callback, ArrayMap<String, AudioItem> cache, boolean recycle) {
        new LoadTask(callback, ACTION_LOAD_MUSIC, cache, recycle).execute();
    }

    @Override
    public void run() {
        int action = getType();
        if (action == ACTION_LOAD_MUSIC) {
            loadMusic();
        } else if (action == ACTION_REFRESH_MUSIC) {
            refreshDownloads();
        }
    }

    public final void refreshDownloads() {
        List<AudioItem> items = (List<AudioItem>) getArg(0);
        if (items == null || items.isEmpty()) {
            return;
        }
        for (AudioItem item : items) {
            item.reportUse();
        }
    }

    /**
     * Returns the cached item for a key or creates and stores a new one, so a catalog id and a
     * server key that match share one object.
     */
    public final AudioItem getOrCreateItem(ArrayMap<String, AudioItem> cache, String key) {
        AudioItem item = cache.get(key);
        if (item != null) {
            return item;
        }
        item = new AudioItem();
        cache.put(key, item);
        return item;
    }

    public final void loadMusic() {
        ArrayMap<String, AudioItem> cache = (ArrayMap<String, AudioItem>) getArg(0);
        boolean prefetch = getBoolean(1);
        List<AudioItem> localResult = new ArrayList<AudioItem>();
        TimedCatalog downloadCatalog = ResourceDownloadManager.getInstance().getSoundStore();
        for (int i = 0, size = downloadCatalog.size(); i < size; i++) {
            TimedHolder catalogEntry = downloadCatalog.getItemAt(i);
            AudioItem item;
            item = getOrCreateItem(cache, catalogEntry.getId());
            item.setLocalFile(catalogEntry.getResource());
            item.reportUse();
            localResult.add(item);
        }

        if (prefetch && !localResult.isEmpty()) {
            Result result = BaseJob.obtainResult();
            // A copy is published because localResult is changed later, as server entries claim
            // their items.
            result.put(0, new ArrayList<>(localResult));
            publishResult(result);
        }

        Response<DataBean<List<MarketSoundBean>>> response;
        DataBean<List<MarketSoundBean>> body;
        try {
            response = MarketApi.fetchSounds().execute();
        } catch (Exception e) {
            return;
        }
        // Like a thrown request, an unsuccessful response, a missing body or an error body ends
        // the job without setting a merged result.
        if (!response.isSuccessful()) {
            return;
        }
        body = response.body();
        if (body == null) {
            return;
        }
        if (body.isError()) {
            return;
        }

        List<MarketSoundBean> data = body.getData();
        List<AudioItem> audioItems = new ArrayList<>();
        if (data != null) {
            AudioItem item;
            TimedHolder localFile;
            for (MarketSoundBean bean : data) {
                String onlyKey = bean.getOnlyKey();
                item = getOrCreateItem(cache, onlyKey);
                // Items listed by the server are no longer kept as local-only entries
                localResult.remove(item);
                item.setBean(bean);
                if (item.hasLocal()) {
                    audioItems.add(item);
                    continue;
                }

                // Items without a file look one up in the sound store by the server key, and
                // become local if one is found.
                localFile = downloadCatalog.findByName(onlyKey);
                if (localFile != null) {
                    item.setLocalFile(localFile.getResource());
                    item.reportUse();
                }
                audioItems.add(item);
            }
        }
        // Stored files the server does not list go first. Example: store ids A and B with server
        // keys B and C leave localResult as [A] and give the final list [A, B, C].
        if (!localResult.isEmpty()) {
            audioItems.addAll(0, localResult);
        }
        setResult(true, new Object[]{audioItems});
        return;
    }

    @Override
    public void deliverResult(LoadCallback callback, Result result) {
        super.deliverResult(callback, result);
        if (callback == null) {
            return;
        }
        // Results published mid-run carry the local item list in slot 0.
        callback.onCached((List<AudioItem>) result.get(0));
    }

    public final void notifyEmpty(LoadCallback callback) {
        callback.onEmpty();
    }

    public final void notifyCached(LoadCallback callback) {
        // Reports success from the job's isCached flag, together with the list stored by setResult
        // as result 0.
        callback.onLoaded(isCached(), (List<AudioItem>) getResult(0));
    }

    @Override
    public void deliver(LoadCallback callback) {
        super.deliver(callback);
        if (callback == null) {
            return;
        }
        int action = getType();
        if (action == ACTION_LOAD_MUSIC) {
            notifyCached(callback);
        } else if (action == ACTION_REFRESH_MUSIC) {
            notifyEmpty(callback);
        }
    }

    private static final int ACTION_REFRESH_MUSIC = 1;
    private static final int ACTION_LOAD_MUSIC = 0;
}
