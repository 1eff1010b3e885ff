/*
 * Looks up cache entries by object id, with a separate presence check.
 */
package ads.async.futures;

public interface IJsCache {
    boolean hasKey(String objId);

    JsCacheEntry getEntry(String objId);
}
