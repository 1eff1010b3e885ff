// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.content.Context;
import java.util.concurrent.Executor;
import net.weldelin.add.gym.internal.ads.zzbbx;

public class AdWorker {
    public AdWorker(Context context, zzbbx config, AdTimeSource time, Executor executor) {
    }
}
