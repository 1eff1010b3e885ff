// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import com.google.android.gms.common.util.Clock;

public class EventLogger {
    public final Clock clock;

    public EventLogger(Clock clock) {
        this.clock = clock;
    }
}
