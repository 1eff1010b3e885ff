/*
 * Returns the target unchanged on either side, which makes it the accessor for the top diff node;
 * writing always throws.
 */
package com.cydalin.mid.diff.accessor;

/** Accessor of the root of a diff: the target itself. */
public class RootAccessor implements IAccessor {
    @Override
    public Object get(Object target, boolean isBase) {
        return target;
    }

    @Override
    public void set(Object target, Object value, boolean isBase) {
        throw new UnsupportedOperationException("the root object can not be replaced");
    }
}
