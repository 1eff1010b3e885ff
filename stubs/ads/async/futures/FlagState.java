// Stands in for a class of the Google Mobile Ads SDK internals (renamed copy ads.async.futures) that the copy
// lacks; only what the copy's files use.
package ads.async.futures;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagState {
    /** Whether the flag code is present; it is not here. */
    public static final AtomicBoolean codeAvailable = new AtomicBoolean();
}
