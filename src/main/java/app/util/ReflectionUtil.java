/*
 * Writes a field by name through reflection, including private fields declared in any superclass
 * below Object. setFieldValue does nothing when the field is not found.
 */
package app.util;

import java.lang.reflect.Field;

public final class ReflectionUtil {
    public static void setFieldValue(Object instance, String name, Object value) {
        Field field = findField(instance, name);
        if (field != null) {
            try {
                // Needed so private and protected fields can be written.
                field.setAccessible(true);
                field.set(instance, value);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static Field findField(Object targetObject, String name) {
        Class<?> clazz = targetObject.getClass();

        // Each miss prints a stack trace and moves up one class. Fields declared on Object are
        // never searched.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                e.printStackTrace();
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }
}
