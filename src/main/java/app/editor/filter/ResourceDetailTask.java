/*
 * Runs a background job that fetches a market resource's detail by code and passes the converted
 * MarketCommonBean to a callback. start creates and executes the job with task type 0,
 * doInBackground performs the network call, and deliverResult hands isSuccess and the first result
 * to onResourceDetail. Task type 0 is the only one the job acts on.
 */
package app.editor.filter;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;

import app.logging2.Logger;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;

public final class ResourceDetailTask extends BaseJob<ResourceDetailTask.ResourceDetailCallback>
{
    public static final String TAG;

    public ResourceDetailTask(final ResourceDetailCallback resourceDetailCallback, final int n, final Object... array) {
        super(resourceDetailCallback, n, array);
    }

    @Override
    public void deliverResult(final ResourceDetailCallback resourceDetailCallback) {
        super.deliverResult(resourceDetailCallback);
        // A callback that is gone by delivery time is skipped.
        if (resourceDetailCallback == null) {
            return;
        }
        if (this.getTaskType() == 0) {
            this.notifyCallback(resourceDetailCallback);
        }
    }

    public final void notifyCallback(final ResourceDetailCallback resourceDetailCallback) {
        resourceDetailCallback.onResourceDetail(this.isSuccess(), (MarketCommonBean)this.getResult(0));
    }

    @Override
    public void doInBackground() {
        if (this.getTaskType() == 0) {
            this.fetchDetail();
        }
    }

    public final void fetchDetail() {
        // setResult is called only for a non-null bean; on failure no result is stored.
        final MarketCommonBean requestResourceDetail = this.requestResourceDetail((String)this.getParam(0));
        if (requestResourceDetail == null) {
            return;
        }
        this.setResult(true, new Object[]{requestResourceDetail});
    }

    public static synchronized void start(final ResourceDetailCallback resourceDetailCallback, final String s) {
        // Parameter 0 holds the code string that fetchDetail reads.
        new ResourceDetailTask(resourceDetailCallback, 0, s).execute();
    }

    public final MarketCommonBean requestResourceDetail(final String s) {
        // Each failure path returns null: an unsuccessful HTTP response, an empty body, a body
        // whose isSuc is false (its code and message are logged), or any exception thrown by the
        // call or the conversion.
        try {
            final retrofit2.Response<MarkCloudBaseRes<MarkCloudDetailBean>> execute = NewMarketCallFactory.getInstance().getResourceDetail(s).execute();
            if (!execute.isSuccessful()) {
                return null;
            }
            final MarkCloudBaseRes markCloudBaseRes = execute.body();
            if (markCloudBaseRes == null) {
                return null;
            }
            if (!markCloudBaseRes.isSuc()) {
                Logger.error(ResourceDetailTask.TAG, "cloud err code == " + String.valueOf(markCloudBaseRes.getCode()) + ", msg == " + markCloudBaseRes.getMessage());
                return null;
            }
            return MarketConverter.convert((MarkCloudDetailBean)markCloudBaseRes.getData());
        }
        catch (Exception ex) {
            return null;
        }
    }

    static {
        TAG = "v";
    }

    public interface ResourceDetailCallback {
        void onResourceDetail(final boolean p0, final MarketCommonBean p1);
    }
}
