/*
 * Treats null and empty alike, with overloads for Collection, Map and Android's SparseArray, which
 * implements neither interface.
 */
package com.cydalin.mid.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks for collections and maps. */
public final class CollectionUtils {
    /**
     * The private constructor prevents instances; only the static checks are used.
     */
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }
}
