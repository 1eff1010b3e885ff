/*
 * Reads and writes one bean property by reflection through its getter and setter, both made
 * accessible up front. The property's type comes from the getter's return type.
 */
package com.cydalin.mid.diff.accessor;

import com.cydalin.mid.diff.exception.PropertyReadException;
import com.cydalin.mid.diff.exception.PropertyWriteException;

import java.lang.reflect.Method;

public class PropertyAccessor implements IAccessor {
    public final String mPropertyName;
    public final Method mReadMethod;
    public final Method mWriteMethod;
    public final Class<?> mType;


    public PropertyAccessor(String propertyName, Method readMethod, Method writeMethod) {
        this.mPropertyName = propertyName;
        this.mReadMethod = makeAccessible(readMethod);
        this.mWriteMethod = makeAccessible(writeMethod);
        // Null when there is no getter.
        this.mType = mReadMethod == null ? null : mReadMethod.getReturnType();
    }

    public Method getReadMethod() {
        return this.mReadMethod;
    }

    public Method getWriteMethod() {
        return this.mWriteMethod;
    }
    /**
     * isBase is ignored, so base and working objects are read the same way. A null target gives
     * null and a missing getter throws IllegalStateException. Any failure of the call is wrapped
     * in a PropertyReadException with the property name and target class.
     */
    @Override
    public Object get(Object target, boolean isBase) {
        if(target == null) {
            return null;
        }
        if(mReadMethod == null) {
            throw new IllegalStateException("No get method for property " + mPropertyName);
        } else {
            try {
                return mReadMethod.invoke(target);
            } catch (Exception e) {
                throw new PropertyReadException(mPropertyName, target.getClass(), e);
            }
        }
    }

    /**
     * Mirrors get: a null target is a no-op, and failures are wrapped in a PropertyWriteException
     * that also carries the value.
     */
    @Override
    public void set(Object target, Object value, boolean isBase) {
        if(target == null) {
            return;
        }
        if(mWriteMethod == null) {
            throw new IllegalStateException("No set method for property " + mPropertyName);
        } else {
            try {
                mWriteMethod.invoke(target, value);
            } catch (Exception e) {
                throw new PropertyWriteException(mPropertyName, target.getClass(), value, e);
            }
        }
    }

    public Class<?> getType() {
        return mType;
    }

    public String getPropertyName() {
        return this.mPropertyName;
    }

    /**
     * Null passes through, so an accessor without a getter or setter can still be built.
     */
    public static Method makeAccessible(Method method) {
        if(method != null && !method.isAccessible()) {
            method.setAccessible(true);
        }
        return method;
    }
}
