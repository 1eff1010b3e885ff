// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.content.Context;

public class AdClient {
    public final Context context;
    public final Object clientInfo;

    public AdClient(Context context, Object clientInfo) {
        this.context = context;
        this.clientInfo = clientInfo;
    }
}
