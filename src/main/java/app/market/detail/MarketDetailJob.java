/*
 * Background job that fetches a market resource's detail, its download list, or both, and returns
 * them through the callback. Arguments are positional: type, id and fastMode. The detail is
 * fetched only in fast mode or for the "functions" type, and "functions" finishes once the detail
 * alone is available. Otherwise the download list is requested with the id parsed as an int. A
 * failure at any step reports false but still passes along the detail if it was fetched.
 * onCallback forwards success plus result slot 0, the list, and slot 1, the detail.
 */
package app.market.detail;

import androidx.annotation.Nullable;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import app.logging2.Logger;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;
import retrofit2.Response;

public final class MarketDetailJob extends BaseJob<MarketDetailJob.MarketDetailCallback> {

    public interface MarketDetailCallback {

        void onResult(boolean success, MarkCloudDownListBean downListBean, MarketCommonBean commonBean);
    }

    public MarketDetailJob(MarketDetailCallback callback, Object... args) {
        super(callback, 0, args);
    }

    @Override
    public void doInBackground() {
        String type = (String) getArg(0);
        String id = (String) getArg(1);
        boolean fastMode = (Boolean) getArg(2);
        MarketCommonBean marketDetail = null;

        // market detail
        if (fastMode || type.equals("functions")) {
            marketDetail = fetchDetail(id);
            if (marketDetail == null) {
                // When the detail fetch fails, the job returns without calling setResult, and the
                // download list is not requested.
                return;
            }
            if (type.equals("functions")) {
                setResult(true, null, marketDetail);
                return;
            }
        }

        // down list
        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // A non-numeric id makes Integer.parseInt throw; the catch below reports that as a
            // failure, the same as a network error.
            response = NewMarketCallFactory.getInstance().getResourceDownload(Integer.parseInt(id)).execute();
        } catch (Exception e) {
            setResult(false, null, marketDetail);
            return;
        }

        if (!response.isSuccessful()) {
            setResult(false, null, marketDetail);
            return;
        }
        MarkCloudBaseRes<MarkCloudDownListBean> result = response.body();
        if (result == null) {
            setResult(false, null, marketDetail);
            return;
        }
        if (!result.isSuc()) {
            // The server reported an error flag; its code and message are logged before failing.
            Logger.error("MarketDetailJob", "cloud err code == " + result.getCode() + ", msg == " + result.getMessage());
            setResult(false, null, marketDetail);
            return;
        }
        setResult(true, result.getData(), marketDetail);
    }

    public static void start(MarketDetailCallback callback, String type, String id, boolean fastMode) {
        new MarketDetailJob(callback, type, id, fastMode).start();
    }

    /**
     * Returns null on every failure: an HTTP error, an empty body, a server error flag or any
     * exception. The caller only has to check for null.
     */
    public final MarketCommonBean fetchDetail(String id) {
        try {
            Response<MarkCloudBaseRes<MarkCloudDetailBean>> detailResponse = NewMarketCallFactory.getInstance().getResourceDetail(id).execute();
            if (!detailResponse.isSuccessful()) {
                return null;
            }
            MarkCloudBaseRes<MarkCloudDetailBean> result = detailResponse.body();
            if (result == null) {
                return null;
            }
            if (!result.isSuc()) {
                Logger.error("MarketDetailJob", "cloud err code == " + result.getCode() + ", msg == " + result.getMessage());
                return null;
            }

            return MarketConverter.convert(result.getData());

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCallback(@Nullable MarketDetailCallback callback) {
        super.onCallback(callback);
        if (callback == null) {
            return;
        }
        // Either result may be null. For example, a "functions" job gives a null download list
        // with a non-null detail.
        callback.onResult(isSuccess(), (MarkCloudDownListBean) getResult(0), (MarketCommonBean) getResult(1));
    }
}
