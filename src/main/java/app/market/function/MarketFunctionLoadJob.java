/*
 * Fetches the function list from the market cloud API in a background job, converts it to
 * MarketCommonBean objects and wraps each one in a MarketItem. An exception, an HTTP error, an
 * empty body or a response whose isSuc is false each end the job early without setting a result.
 * notifyListener then hands isSuccess and the first result slot to MarketLoadListener.onLoaded.
 */
package app.market.function;

import android.util.SparseArray;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import java.util.ArrayList;
import java.util.List;

import app.market.convert.MarketConverter;
import app.logging2.Logger;
import e.n.b.task.BaseJob;
import retrofit2.Response;

/**
 * 功能商店刷新任务
 */
public final class MarketFunctionLoadJob extends BaseJob<MarketFunctionLoadJob.MarketLoadListener> {

    public interface MarketLoadListener {

        void onLoaded(boolean suc, List<MarketItem> items);
    }

    public MarketFunctionLoadJob(MarketLoadListener listener, Object... objects) {
        super(listener, 0, objects);
    }

    /**
     * Creates and starts a job in one call; the listener gets onLoaded when BaseJob notifies it.
     */
    public static void launch(MarketLoadListener listener) {
        MarketFunctionLoadJob job = new MarketFunctionLoadJob(listener);
        job.start();
    }

    @Override
    public void doInBackground() {
        SparseArray<MarketItem> sparseArray = new SparseArray<>();
        Response<MarkCloudBaseRes<MarkCloudListBean>> response;
        try {
            // Network and parsing exceptions end the job here without any log.
            response = NewMarketCallFactory.getInstance().getFunctions(1, 100).execute();
        } catch (Exception e) {
            return;
        }
        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudListBean> baseBean = response.body();
        if (baseBean == null) {
            return;
        }
        if (!baseBean.isSuc()) {
            // Only cloud-level errors are logged, with their code and message.
            Logger.error("MarketFunctionJob", "cloud err code == " + baseBean.getCode()
                    + ", msg == " + baseBean.getMessage());
            return;
        }

        List<MarketCommonBean> list = MarketConverter.convertList(baseBean.getData());
        List<MarketItem> resList = new ArrayList<>();

        // 按唯一键复用已有的条目
        for (MarketCommonBean bean : list) {
            if (bean == null)
                continue;
            // The map is local to this run, so reuse happens only within one response. Two beans
            // with the same key hash share one MarketItem, which keeps the later bean and appears
            // twice in resList.
            int key = bean.getOnlyKey().hashCode();
            MarketItem item = sparseArray.get(key);
            if (item != null) {
                item.setBean(bean);
            } else {
                item = new MarketItem(bean);
                sparseArray.put(key, item);
            }
            resList.add(item);
        }

        // The list is stored as result slot 0, which notifyListener reads back.
        setResult(true, new Object[]{resList});
    }

    @Override
    public void notifyListener(MarketLoadListener listener) {
        super.notifyListener(listener);
        if (listener == null)
            return;
        listener.onLoaded(isSuccess(), (List<MarketItem>) getResult(0));
    }
}
