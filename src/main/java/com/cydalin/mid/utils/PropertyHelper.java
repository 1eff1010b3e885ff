/*
 * Pairs annotated getter and setter methods of two classes into PropertyAccessor objects and
 * caches the pairings. initNewClassPropertyMap reads the DiffPropertyAccessor annotations of both
 * classes. It stores a writer map under [writeClass, readClass] and a reader map under [readClass,
 * writeClass] in two static caches. The four lookup methods build the key in their own argument
 * order, fill both caches on a miss, and then read by property name.
 */
package com.cydalin.mid.utils;

import androidx.collection.ArrayMap;

import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyHelper {

    /**
     * Caches keyed by class and partner class hold accessors by property name in declaration order.
     * They are static, so all PropertyHelper instances share them.
     */
    public static final Map<List<Class<?>>, LinkedHashMap<String, PropertyAccessor>> mPropertyWriteMap = new ArrayMap<>();
    public static final Map<List<Class<?>>, LinkedHashMap<String, PropertyAccessor>> mPropertyReadMap = new ArrayMap<>();

    /**
     * For each Set method on writeClass, a Get method on readClass with the same name forms a
     * reader entry that pairs the readClass getter with the writeClass setter. For each other
     * annotated method on writeClass, a Set method on readClass with the same name forms a writer
     * entry, with the writeClass method as getter and the readClass method as setter. For example,
     * a name with a Set on writeClass and a Get on readClass lands only in the reader map.
     */
    private void initNewClassPropertyMap(Class<?> writeClass, Class<?> readClass) {
        LinkedHashMap<Method, DiffPropertyAccessor> setPropertyMap = AnnotationUtils.findClassPropertyAccessorAnnotation(writeClass);
        LinkedHashMap<Method, DiffPropertyAccessor> getPropertyMap = AnnotationUtils.findClassPropertyAccessorAnnotation(readClass);
        // Arrays.asList keys compare by their elements, so a freshly built list with the same two
        // classes in the same order finds the cached entry.
        List<Class<?>> writeKey = Arrays.asList(writeClass, readClass);
        List<Class<?>> readKey = Arrays.asList(readClass, writeClass);
        LinkedHashMap<String, PropertyAccessor> writerMap = new LinkedHashMap<>();
        LinkedHashMap<String, PropertyAccessor> readerMap = new LinkedHashMap<>();
        // If either class has no annotated methods, both caches still get an empty map for the
        // pair, so later lookups hit the cache instead of scanning again.
        if (setPropertyMap.size() > 0 && getPropertyMap.size() > 0) {
            for (Map.Entry<Method, DiffPropertyAccessor> entry : setPropertyMap.entrySet()) {
                String targetName = entry.getValue().name();
                if (entry.getValue().type() == AccessorType.Set) {
                    for (Map.Entry<Method, DiffPropertyAccessor> getEntry : getPropertyMap.entrySet()) {
                        if (getEntry.getValue().type() == AccessorType.Get) {
                            if (targetName.equals(getEntry.getValue().name())) {
                                // When several methods share a name, put replaces the accessor.
                                // The last match wins, while the name keeps the position of its
                                // first insertion.
                                readerMap.put(targetName, new PropertyAccessor(targetName, getEntry.getKey(), entry.getKey()));
                            }
                        }
                    }
                } else {
                    for (Map.Entry<Method, DiffPropertyAccessor> setEntry : getPropertyMap.entrySet()) {
                        if (setEntry.getValue().type() == AccessorType.Set) {
                            if (targetName.equals(setEntry.getValue().name())) {
                                writerMap.put(targetName, new PropertyAccessor(targetName, entry.getKey(), setEntry.getKey()));
                            }
                        }
                    }
                }
            }
            mPropertyWriteMap.put(writeKey, writerMap);
            mPropertyReadMap.put(readKey, readerMap);
        } else {
            mPropertyWriteMap.put(writeKey, new LinkedHashMap<>());
            mPropertyReadMap.put(readKey, new LinkedHashMap<>());
        }
    }

    /**
     * The first lookup for a class and partner class fills both caches. Later lookups with the same
     * pair return the cached map.
     */
    public Map<String, PropertyAccessor> findPropertyAllReader(Class<?> readClass, Class<?> writeClass) {
        List<Class<?>> key = Arrays.asList(readClass, writeClass);
        LinkedHashMap<String, PropertyAccessor> map = mPropertyReadMap.get(key);
        if (map == null) {
            // The arguments are swapped into initNewClassPropertyMap's (write, read) order. The
            // reader key it stores, [readClass, writeClass], then equals this lookup's key.
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyReadMap.get(key);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyReadMap.put(key, map);
            }
        }
        return map;
    }

    public Map<String, PropertyAccessor> findPropertyAllWriter(Class<?> writeClass, Class<?> readClass) {
        List<Class<?>> key = Arrays.asList(writeClass, readClass);
        LinkedHashMap<String, PropertyAccessor> map = mPropertyWriteMap.get(key);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyWriteMap.get(key);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyWriteMap.put(key, map);
            }
        }
        return map;
    }

    public PropertyAccessor findPropertyReader(Class<?> readClass, Class<?> writeClass, String propertyName) {
        List<Class<?>> key = Arrays.asList(readClass, writeClass);
        Map<String, PropertyAccessor> map = mPropertyReadMap.get(key);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyReadMap.get(key);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyReadMap.put(key, (LinkedHashMap<String, PropertyAccessor>) map);
                return null;
            }
        }
        // Returns null when the pair has no accessor under that name; the cached map stays in
        // place for the next lookup.
        return map.get(propertyName);
    }

    public PropertyAccessor findPropertyWriter(Class<?> writeClass, Class<?> readClass, String propertyName) {
        List<Class<?>> key = Arrays.asList(writeClass, readClass);
        Map<String, PropertyAccessor> map = mPropertyWriteMap.get(key);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyWriteMap.get(key);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyWriteMap.put(key, (LinkedHashMap<String, PropertyAccessor>) map);
                return null;
            }
        }
        return map.get(propertyName);
    }
}
