/*
 * Null-tolerant helpers around EventTracker that stamp each call with the current time from the
 * service locator's time source.
 */
package ads.async.futures;

public final class AdRequestHelper {
    public static boolean hasPermission(final EventTracker tracker, final TrackedEvent event, final String... labels) {
        // True only when tracker and event are non-null, the tracker is enabled and record returns
        // true. Short-circuiting means record is never called otherwise.
        return !(tracker == null || event == null || !tracker.enabled || !tracker.record(event, ads.services.ServiceLocator.timeSource().currentTime(), labels));
    }

    public static TrackedEvent resolveConfig(final EventTracker tracker) {
        // A null tracker gives a null event, which hasPermission then treats as false.
        if (tracker == null) {
            return null;
        }
        return tracker.startEvent(ads.services.ServiceLocator.timeSource().currentTime());
    }
}
