package com.cydalin.mid.utils;

import androidx.collection.ArrayMap;

import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyHelper {

    /**
     * Caches keyed by class hold accessors by property name in declaration order. They are static,
     * so all PropertyHelper instances share them.
     */
    public static final Map<Class, LinkedHashMap<String, PropertyAccessor>> mPropertyWriteMap = new ArrayMap<>();
    public static final Map<Class, LinkedHashMap<String, PropertyAccessor>> mPropertyReadMap = new ArrayMap<>();

    /**
     * Pairs Set and Get annotations that have the same name across the two classes. A Set found on
     * writeClass is matched with a Get on readClass and stored in readerMap. A Get on writeClass
     * is matched with a Set on readClass and stored in writerMap. Later duplicates of a name
     * overwrite earlier ones.
     */
    private void initNewClassPropertyMap(Class<?> writeClass, Class<?> readClass) {
        LinkedHashMap<Method, DiffPropertyAccessor> setPropertyMap = AnnotationUtils.findClassPropertyAccessorAnnotation(writeClass);
        LinkedHashMap<Method, DiffPropertyAccessor> getPropertyMap = AnnotationUtils.findClassPropertyAccessorAnnotation(readClass);
        LinkedHashMap<String, PropertyAccessor> writerMap = new LinkedHashMap<>();
        LinkedHashMap<String, PropertyAccessor> readerMap = new LinkedHashMap<>();
        // If either class has no annotated accessors, empty maps are cached so the annotation scan
        // is not repeated.
        if (setPropertyMap.size() > 0 && getPropertyMap.size() > 0) {
            for (Map.Entry<Method, DiffPropertyAccessor> entry : setPropertyMap.entrySet()) {
                String targetName = entry.getValue().name();
                if (entry.getValue().type() == AccessorType.Set) {
                    for (Map.Entry<Method, DiffPropertyAccessor> getEntry : getPropertyMap.entrySet()) {
                        if (getEntry.getValue().type() == AccessorType.Get) {
                            if (targetName.equals(getEntry.getValue().name())) {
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
            mPropertyWriteMap.put(writeClass, writerMap);
            mPropertyReadMap.put(readClass, readerMap);
        } else {
            mPropertyWriteMap.put(writeClass, new LinkedHashMap<>());
            mPropertyReadMap.put(readClass, new LinkedHashMap<>());
        }
    }

    /**
     * The first lookup for a class fills both caches. Later lookups return the cached map even
     * when a different partner class is passed.
     */
    public Map<String, PropertyAccessor> findPropertyAllReader(Class<?> readClass, Class<?> writeClass) {
        LinkedHashMap<String, PropertyAccessor> map = mPropertyReadMap.get(readClass);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyReadMap.get(readClass);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyReadMap.put(readClass, map);
            }
        }
        return map;
    }

    public Map<String, PropertyAccessor> findPropertyAllWriter(Class<?> writeClass, Class<?> readClass) {
        LinkedHashMap<String, PropertyAccessor> map = mPropertyWriteMap.get(writeClass);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyWriteMap.get(writeClass);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyWriteMap.put(writeClass, map);
            }
        }
        return map;
    }

    public PropertyAccessor findPropertyReader(Class<?> readClass, Class<?> writeClass, String propertyName) {
        Map<String, PropertyAccessor> map = mPropertyReadMap.get(readClass);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyReadMap.get(readClass);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyReadMap.put(readClass, (LinkedHashMap<String, PropertyAccessor>) map);
                // This returns null only if initialisation stored nothing; the empty map is still
                // cached for later calls.
                return null;
            }
        }
        return map.get(propertyName);
    }

    public PropertyAccessor findPropertyWriter(Class<?> writeClass, Class<?> readClass, String propertyName) {
        Map<String, PropertyAccessor> map = mPropertyWriteMap.get(writeClass);
        if (map == null) {
            initNewClassPropertyMap(writeClass, readClass);
            map = mPropertyWriteMap.get(writeClass);
            if (map == null) {
                map = new LinkedHashMap<>();
                mPropertyWriteMap.put(writeClass, (LinkedHashMap<String, PropertyAccessor>) map);
                return null;
            }
        }
        return map.get(propertyName);
    }
}
