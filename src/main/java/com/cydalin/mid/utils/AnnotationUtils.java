/*
 * Finds diff property accessors by reflection. It looks at the interfaces a class implements and
 * at those its direct superclass implements, scanning only interfaces marked DiffInterface.
 * findDiffPropertyAccessorAnnotation groups DiffPropertyAccessor methods by name through
 * findAnnotationInMethod and turns each group into a PropertyAccessor holding a getter and a
 * setter. findClassPropertyAccessorAnnotation instead returns the annotated methods ordered by
 * index. Methods marked DiffIgnore are skipped unless their justIgnoreStatus is true.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class AnnotationUtils {
    public final static String TAG = "AnnotationUtils";
    /**
     * Groups annotated methods by accessor name and keeps the getter first in each group. A later
     * Get method is inserted at index 0, and any other type is inserted at index 1. Whether the
     * setter or the getter is seen first, a pair therefore ends up as [get, set].
     */
    public static HashMap<String, ArrayList<Method>> findAnnotationInMethod(Method[] methods) {
        HashMap<String, ArrayList<Method>> map = new HashMap<>(methods.length);
        for (Method method : methods) {
            final DiffPropertyAccessor accessor = method.getAnnotation(DiffPropertyAccessor.class);
            if (accessor != null) {
                final DiffIgnore ignore = method.getAnnotation(DiffIgnore.class);
                if (ignore == null || ignore.justIgnoreStatus()) {
                    ArrayList<Method> list = map.get(accessor.name());
                    if (list == null) {
                        list = new ArrayList<>(2);
                        list.add(method);
                        map.put(accessor.name(), list);
                    } else {
                        list.add(!AccessorType.Get.equals(accessor.type()) ? 1 : 0, method);
                    }
                }
            }
        }
        return map;
    }

    public static LinkedHashMap<Method, DiffPropertyAccessor> findClassPropertyAccessorAnnotation(Class<?> clazz) {
        // An interface yields null rather than an empty map.
        if (clazz.isInterface()) {
            return null;
        }
        LinkedHashMap<Method, DiffPropertyAccessor> map = new LinkedHashMap<>();
        Class<?>[] annotationClasses = getAnnotationClasses(clazz);
        ArrayList<Method> list = new ArrayList<>();
        for (Class<?> cla : annotationClasses) {
            if (cla.getAnnotation(DiffInterface.class) != null) {
                // getDeclaredMethods is used, so only methods declared directly on each
                // DiffInterface count, and methods it inherits from parent interfaces do not.
                for (Method method : cla.getDeclaredMethods()) {
                    if (method.getAnnotation(DiffPropertyAccessor.class) != null) {
                        final DiffIgnore ignore = method.getAnnotation(DiffIgnore.class);
                        if (ignore == null || ignore.justIgnoreStatus()) {
                            list.add(method);
                        }
                    }
                }
            }
        }
        // Non-negative indices sort ascending and negative ones go last. Because Collections.sort
        // is stable, negative indices keep their scan order. For example, indices 2, -1 and 0 come
        // out as 0, 2, -1.
        Collections.sort(list, (m1, m2) -> {
            DiffPropertyAccessor accessor1 = m1.getAnnotation( DiffPropertyAccessor.class);
            DiffPropertyAccessor accessor2 = m2.getAnnotation( DiffPropertyAccessor.class);
            if (accessor1.index() < 0 && accessor2.index() < 0) {
                return 0;
            }
            if (accessor1.index() < 0) {
                return 1;
            }
            if (accessor2.index() < 0) {
                return -1;
            }
            return accessor1.index() - accessor2.index();
        });
        // LinkedHashMap keeps the sorted order for whoever iterates the result.
        for (Method method:list){
            map.put(method, method.getAnnotation(DiffPropertyAccessor.class));
        }
        return map;
    }

    public static ArrayList<PropertyAccessor> findDiffPropertyAccessorAnnotation(Class<?> clazz) {
        if (clazz == null) return null;
        if (clazz.isInterface()) return null;
        Class<?>[] annotationClasses = getAnnotationClasses(clazz);
        ArrayList<PropertyAccessor> metaProperties = new ArrayList<>();
        for (Class<?> cla : annotationClasses) {
            if (cla.getAnnotation(DiffInterface.class) != null) {
                // Unlike the method above, getMethods also picks up methods that the interface
                // inherits. Each DiffInterface is grouped on its own, so the same name in two
                // interfaces yields two accessors.
                HashMap<String, ArrayList<Method>> map = findAnnotationInMethod(cla.getMethods());
                Set<String> keys = map.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    ArrayList<Method> list = map.get(key);
                    if (list != null && !list.isEmpty()) {
                        PropertyAccessor metaProperty;
                        // A lone method fills the getter slot only if its type is Get; any other
                        // type fills the setter slot. With two or more methods, entries 0 and 1
                        // become getter and setter, and any further methods are ignored.
                        if (list.size() == 1) {
                            DiffPropertyAccessor accessor = list.get(0).getAnnotation(DiffPropertyAccessor.class);
                            if (AccessorType.Get.equals(accessor.type())) {
                                metaProperty = new PropertyAccessor(key, list.get(0), null);
                            } else {
                                metaProperty = new PropertyAccessor(key, null, list.get(0));
                            }
                        } else {
                            metaProperty = new PropertyAccessor(key, list.get(0), list.get(1) );
                        }
                        metaProperties.add(metaProperty);
                    }
                }
            }
        }
        return metaProperties;
    }

    /**
     * Returns the direct interfaces first, followed by those of the direct superclass. Grandparent
     * classes and superinterfaces are not included. For example, A extends B implements I, where B
     * implements J, gives [I, J]. An interface shared by both levels appears twice.
     */
    public static Class<?>[] getAnnotationClasses(Class<?> cla) {
        Class<?> superCls = cla.getSuperclass();
        Class<?>[] classes = cla.getInterfaces();
        if (superCls != null) {
            Class<?>[] superClasses = superCls.getInterfaces();
            if (superClasses.length > 0) {
                int len = classes.length;
                classes = Arrays.copyOf(classes, len + superClasses.length);
                System.arraycopy(superClasses, 0, classes, len, superClasses.length);
            }
        }
        return classes;
    }
}
