// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.sdk) that the copy
// lacks; only what the copy's files use.
package ads.sdk;

import java.util.Collections;
import java.util.List;

public final class RequestSettings {
    public static final List<String> RATING_ORDER = Collections.emptyList();
}
