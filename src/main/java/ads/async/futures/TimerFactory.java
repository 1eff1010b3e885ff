/*
 * Factory that returns a new EventLogger, built around the clock from its provider, on every get
 * call.
 */
package ads.async.futures;

import com.google.android.gms.common.util.Clock;

public final class TimerFactory implements Factory {
    public final Provider3<Clock> clockProvider;

    public TimerFactory(Provider3<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        return new EventLogger(this.clockProvider.get());
    }
}
