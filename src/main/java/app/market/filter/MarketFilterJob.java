/*
 * Runs two kinds of market request through BaseJob. Type 0 fetches the filter list and wraps each
 * bean in a MarketFilterItem; type 1 fetches the download details for one resource. Each request
 * is a blocking Retrofit execute call, and any exception, HTTP failure, empty body or unsuccessful
 * cloud response returns early without setting a result. deliverResult then calls onListResult or
 * onDownloadResult with the success flag and the first result. For type 1 it also hands back the
 * only key from the arguments.
 */
package app.market.filter;

import android.util.SparseArray;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import java.util.ArrayList;
import java.util.List;

import app.logging2.Logger;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;
import retrofit2.Response;

public class MarketFilterJob extends BaseJob<MarketFilterJob.FilterJobCallback> {

    public MarketFilterJob(FilterJobCallback callback, int type, Object... args) {
        super(callback, type, args);
    }

    public static void start(FilterJobCallback callback) {
        new MarketFilterJob(callback, 0).start();
    }

    /**
     * Arguments are stored in order: index 0 is the id string and index 1 is the only key that
     * deliverResult returns to the callback.
     */
    public static void startDownload(FilterJobCallback callback, String id, String onlyKey) {
        new MarketFilterJob(callback, 1, id, onlyKey).start();
    }

    @Override
    public void doJob() {
        switch (getType()){
            case 0: {
                loadFilters();
            }
            break;
            case 1: {
                downloadResource();
            }
            break;
        }
    }

    private void loadFilters() {
        // Created fresh on each call, so items are shared only among beans of this one response.
        // Two beans whose only keys hash alike reuse one item, which takes the later bean and
        // appears twice in the list.
        SparseArray<MarketFilterItem> cacheItemMap = new SparseArray<>();
        Response<MarkCloudBaseRes<MarkCloudListBean>> call;
        // Only the first page, of up to 100 filters, is requested.
        int page = 1;
        int pageSize = 100;
        try {
            call = NewMarketCallFactory.getInstance().getFilters(page, pageSize).execute();
        } catch (Exception e) {
            return;
        }

        if (!call.isSuccessful())
            return;

        MarkCloudBaseRes<MarkCloudListBean> response = call.body();
        if (response == null)
            return;
        if (!response.isSuc()) {
            Logger.error("MarketFilterJob", "cloud err code == " + response.getCode() + ", msg == " + response.getMessage());
            return;
        }

        ArrayList<MarketCommonBean> beans = MarketConverter.convertList(response.getData());
        List<MarketFilterItem> items = new ArrayList<>();
        for (MarketCommonBean bean : beans) {
            if (bean == null)
                continue;
            int cacheKey = bean.getOnlyKey().hashCode();
            MarketFilterItem item = cacheItemMap.get(cacheKey);
            if (item != null) {
                item.setBean(bean);
            } else {
                item = new MarketFilterItem(bean);
                cacheItemMap.put(cacheKey, item);
            }
            items.add(item);
        }

        setResult(true, new Object[]{items});
    }

    private void downloadResource() {
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> call;
        try {
            // A non-numeric id throws NumberFormatException, which is caught here like a network
            // error.
            int id = Integer.parseInt((String) getArg(0));
            call = NewMarketCallFactory.getInstance().getResourceDownload(id).execute();
        } catch (Exception e) {
            return;
        }

        if (!call.isSuccessful())
            return;

        MarkCloudBaseRes<MarkCloudDownListBean> response = call.body();
        if (response == null)
            return;
        if (!response.isSuc()) {
            Logger.error("MarketFilterJob", "cloud err code == " + response.getCode() + ", msg == " + response.getMessage());
            return;
        }

        setResult(true, new Object[]{response.getData()});
    }

    @Override
    public void deliverResult(FilterJobCallback callback) {
        // The base class runs first, and a null callback then skips delivery.
        super.deliverResult(callback);
        if (callback == null)
            return;
        switch (getType()) {
            case 0: {
                // getResult(0) is the item list that loadFilters passed to setResult.
                callback.onListResult(isSuccess(), (List<MarketFilterItem>) getResult(0));
            }
            break;
            case 1: {
                callback.onDownloadResult(isSuccess(), (MarkCloudDownListBean) getResult(0), (String) getArg(1));
            }
            break;
        }
    }

    public interface FilterJobCallback {
        void onDownloadResult(boolean success, MarkCloudDownListBean result, String onlyKey);
        void onListResult(boolean success, List<MarketFilterItem> result);
    }
}
