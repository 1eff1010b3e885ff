/*
 * Memoizes, per class, the accessor list found by AnnotationUtils, so the annotation scan runs
 * once per class.
 */
package com.cydalin.mid.diff.accessor;

import com.cydalin.mid.utils.AnnotationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The annotated property accessors of each class, looked up once per class. */
public class PropertyAccessorCache {
    public final Map<Class<?>, List<PropertyAccessor>> mCache;

    public PropertyAccessorCache(Map<Class<?>, List<PropertyAccessor>> cache) {
        // A caller may pass its own map to share or preload entries; null gets a private HashMap.
        mCache = cache != null ? cache : new HashMap<>();
    }

    /**
     * synchronized guards the check-then-put on the plain map. A null scan result is stored as an
     * empty list, so that class is not scanned again.
     */
    public synchronized List<PropertyAccessor> getPropertyAccessor(Class<?> clazz) {
        List<PropertyAccessor> list = mCache.get(clazz);
        if (list == null) {
            list = AnnotationUtils.findDiffPropertyAccessorAnnotation(clazz);
            if (list == null) {
                list = new ArrayList<>();
            }
            mCache.put(clazz, list);
        }
        return list;
    }
}
