/*
 * Runs one of three jobs, chosen by the type passed to the constructor. Type 0 builds sticker tabs
 * from the local sticker store, type 1 fetches a market item's detail, and type 2 fetches the
 * detail plus the item's download list. doWork does the work and stores the outcome with
 * setResult. onResult later sends it to the matching LoadCallback method, reading getResult
 * indices in the same order. Each static entry point creates a new job and executes it. The
 * network calls use Retrofit's synchronous execute(), which blocks the thread doWork runs on.
 */
package e.e.a.e.g.v1.sticker;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import app.logging2.Logger;
import app.download.task.ResourceDownloadManager;
import app.resource.named.NamedHolder;
import app.resource.named.NamedResource;
import app.resource.named.ResourceStore;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public final class StickerLoader extends BaseJob<StickerLoader.LoadCallback> {
    public static final String TAG = "j";

    /**
     * The args become the positional parameters read by getParam; in modes 1 and 2, index 0 is the
     * flag and index 1 the id.
     */
    public StickerLoader(LoadCallback callback, int type, Object... args) {
        super(callback, type, args);
    }

    public static synchronized void loadTabs(LoadCallback callback) {
        new StickerLoader(callback, 0).execute();
    }

    public static synchronized void loadItem(LoadCallback callback, String flag, String id) {
        new StickerLoader(callback, 1, flag, id).execute();
    }

    public static synchronized void downloadSticker(LoadCallback callback, String flag, String id) {
        new StickerLoader(callback, 2, flag, id).execute();
    }

    @Override
    public void doWork() {
        // An unknown type does nothing and stores no result.
        switch (getType()) {
            case 0:
                queryTabs();
                break;
            case 1:
                queryItem();
                break;
            case 2:
                queryDownload();
                break;
        }
    }

    /**
     * Each non-empty holder becomes a group, and holders whose source is 2 are inserted at the
     * front. Those groups therefore come first, in reverse store order: for example, store order
     * A(2), B(1), C(2) gives C, A, B. Each item reports itself as it is built. The result is
     * marked as success even when the list is empty.
     */
    public final void queryTabs() {
        List<StickerGroup> extras = new ArrayList<>();
        ResourceStore store = ResourceDownloadManager.getInstance().getStickerStore();
        for (int i = 0, size = store.size(); i < size; i++) {
            NamedHolder holder = store.getItemAt(i);
            if (holder == null) {
                continue;
            }
            List<? extends NamedResource> resources = holder.getItems();
            if (resources == null || resources.isEmpty()) {
                continue;
            }
            List<StickerItem> items = new ArrayList<>();
            for (NamedResource resource : resources) {
                StickerItem item = new StickerItem(resource);
                item.reportDownload();
                items.add(item);
            }
            if (holder.getSource() == 2) {
                extras.add(0, new StickerGroup(holder.getName(), holder.getId(), holder.getLocalizedGroupName(), items));
            } else {
                extras.add(new StickerGroup(holder.getName(), holder.getId(), holder.getLocalizedGroupName(), items));
            }
        }
        setResult(true, extras);
    }

    public final void queryItem() {
        String flag = (String) getParam(0);
        String id = (String) getParam(1);
        // A null detail ends the job without calling setResult.
        final MarketCommonBean item = fetchDetail(id);
        if (item == null) {
            return;
        }
        setResult(true, item);
    }

    public final void queryDownload() {
        String flag = (String) getParam(0);
        String id = (String) getParam(1);
        final MarketCommonBean item = fetchDetail(id);
        if (item == null) {
            return;
        }

        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // This endpoint takes the id as an int while the detail call takes a string. A
            // non-numeric id throws NumberFormatException, which the catch turns into an early
            // return with no result.
            response = NewMarketCallFactory.getInstance().getResourceDownload(Integer.parseInt(id)).execute();
        } catch (Exception e) {
            return;
        }
        // Failures after a successful detail fetch still pass the item as result index 1, with a
        // null download list at index 0.
        if (!response.isSuccessful()) {
            setResult(false, null, item);
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> result = response.body();
        if (result == null) {
            setResult(false, null, item);
            return;
        }
        if (!result.isSuc()) {
            Logger.error(TAG, "cloud err code == " + result.getCode() + ", msg == " + result.getMessage());
            setResult(false, null, item);
            return;
        }
        setResult(true, result.getData(), item);
    }

    /**
     * Returns null when isSuccessful() is false, the body is null, the server reports failure, or anything
     * throws.
     */
    public final MarketCommonBean fetchDetail(String id) {
        MarketCommonBean item;
        try {
            Response<MarkCloudBaseRes<MarkCloudDetailBean>> respond = NewMarketCallFactory.getInstance().getResourceDetail(id).execute();
            if (!respond.isSuccessful()) {
                return null;
            }
            MarkCloudBaseRes<MarkCloudDetailBean> result = respond.body();
            if (result == null) {
                return null;
            }
            if (!result.isSuc()) {
                Logger.error(TAG, "cloud err code == " + result.getCode() + ", msg == " + result.getMessage());
                return null;
            }
            // The converter turns the detail payload into the common bean that both query modes
            // return.
            item = MarketConverter.convert(result.getData());
        } catch (Exception e) {
            return null;
        }
        return item;
    }

    /**
     * Result indices match the argument order of the setResult call made by the same mode.
     */
    @Override
    public void onResult(LoadCallback callback) {
        // The base handling runs before the null check, so it happens even without a callback.
        super.onResult(callback);
        if (callback == null) {
            return;
        }
        switch (getType()) {
            case 0:
                deliverTabs(callback);
                break;
            case 1:
                deliverItem(callback);
                break;
            case 2:
                deliverDownload(callback);
                break;
        }
    }

    public final void deliverTabs(LoadCallback callback) {
        // Mode 0 stored the group list at index 0, so this unchecked cast matches it.
        callback.onTabsLoaded((List<StickerGroup>) getResult(0));
    }

    public final void deliverDownload(LoadCallback callback) {
        // Mode 2 stores the download list at index 0 and the item at index 1; after a failed
        // response, index 0 is null.
        callback.onDownloadLoaded(isSuccess(), (MarkCloudDownListBean) getResult(0), (MarketCommonBean) getResult(1));
    }

    public final void deliverItem(LoadCallback callback) {
        callback.onItemLoaded(isSuccess(), (MarketCommonBean) getResult(0));
    }

    /**
     * Receives the outcome of a job; only the method matching the job's type is called.
     */
    public interface LoadCallback {
        void onTabsLoaded(List<StickerGroup> tabs);

        void onItemLoaded(boolean success, MarketCommonBean item);

        void onDownloadLoaded(boolean success, MarkCloudDownListBean downList, MarketCommonBean item);
    }
}
