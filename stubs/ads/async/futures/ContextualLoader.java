// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import android.content.Context;

public class ContextualLoader {
    public final Context context;
    public final AdConfigLoader loader;

    public ContextualLoader(Context context, AdConfigLoader loader) {
        this.context = context;
        this.loader = loader;
    }
}
