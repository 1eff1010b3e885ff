/*
 * Returns value when it is non-null and fallback otherwise; an empty string still counts as a
 * value.
 */
package ads.async.futures;

public final class NullCoalescingResolver extends Resolver {
    @Override
    public final String resolve(String value, String fallback) {
        return value != null ? value : fallback;
    }
}
