package com.cydalin.mid.diff;

import com.cydalin.mid.diff.accessor.IAccessor;

/**
 * Holder for a pair of objects to compare
 *
 */
public class ComparableObjects {

    public final Object working;
    public final Object base;
    /**
     * Accessor that retrieved the objects
     */
    public final IAccessor mAccessor;

    /**
     * Create a new ComparableObjects tuple for the supplied objects and IAccessor. Each element may be null.
     *
     * @param base the base object
     * @param working the working object
     * @param accessor the IAccessor that retrieved the objects
     */
    public ComparableObjects(Object base, Object working, IAccessor accessor) {
        this.working = working;
        this.base = base;
        this.mAccessor = accessor;
    }

    /**
     * Compare two objects for equality.
     * This method needs {@link Object#equals(Object)} to work correctly
     *
     * @param first
     *            the first object, may be <code>null</code>
     * @param second
     *            the second object, may be <code>null</code>
     * @return true when <code>first.equals(second)</code> returns true or both
     *         objects are <code>null</code>
     */
    public static boolean isEqual(Object first, Object second) {
        // When first is non-null, its equals decides the result, so an asymmetric equals can give
        // different answers for swapped arguments.
        return first != null ? first.equals(second) : second == null;
    }

    /**
     * Maps a wrapper class (such as Integer) to its primitive type through its TYPE field;
     * any other class is returned unchanged.
     */
    private Class<?> isWrapClass(Class clz) {
        try {
            // Wrapper classes expose a static TYPE field naming their primitive; a class without
            // one throws, and the catch returns it unchanged.
            Class<?> c = (Class<?>) clz.getField("TYPE").get(null);
            if(c != null){
                return c;
            }
            return clz;
        } catch (Exception e) {
            return clz;
        }
    }

    /**
     * Access the given object via given IAccessor and returns a new ComparableObjects tuple with the
     * results
     *
     * @param accessor
     *            the IAccessor to access the children of both objects if
     *            possible
     * @return a new ComparableObjects with the accessed results
     */
    public ComparableObjects access(IAccessor accessor) {
        // The base is read with isBase true and the working with false, so an accessor can pick a
        // different index or target for each side.
        return new ComparableObjects(accessor.get(this.base, true), accessor.get(this.working, false), accessor);
    }

    /**
     * @return true if objects are equal; see {@link #isEqual(Object, Object)}
     */
    public boolean areEqual() {
        return isEqual(base, working);
    }

    /**
     * @return true if objects are both null
     */
    public boolean areNull() {
        return working == null && base == null;
    }

    /**
     * @return true if objects are same
     */
    public boolean areSame() {
        // Reference identity only; two equal but distinct objects are not the same.
        return working == base;
    }

    public IAccessor getAccessor() {
        return mAccessor;
    }

    public Object getBase() {
        return base;
    }

    /**
     * return the derived class of the objects
     * <ol>
     * <li>the base object</li>
     * <li>if base is null: the working object</li>
     * <li>if both objects are null: null</li>
     * </ol>
     * Wrapper classes are mapped to their primitive types.
     *
     * @return the derived class of the objects
     */
    public Class<?> getType() {
        // The base object decides the type; the working object is used only when base is null.
        Object object = (base != null) ? base : working;
        Class<?> clazz = (object == null) ? null : object.getClass();
        if(null != clazz){
            clazz = isWrapClass(clazz);
        }
        return clazz;
    }

    public Object getWorking() {
        return working;
    }

    /**
     * @return true if the object has been added
     */
    public boolean hasBeenAdded() {
        // Added and removed need exactly one side null; both null counts as neither.
        return base == null && working != null;
    }

    /**
     * @return true if the object has been removed
     */
    public boolean hasBeenRemoved() {
        return base != null && working == null;
    }

    /**
     * convenience method to get the base value cast to the proper
     * class
     *
     * @param <T>
     *            class to cast to
     * @param clazz
     *            class to cast to
     * @return the reference to the value after the cast
     */
    public <T> T getBase(Class<T> clazz) {
        // A null base yields null instead of going through cast, so any class may be asked for an
        // absent value.
        return base != null ? clazz.cast(base) : null;
    }

    /**
     * convenience method to get the working value cast to the proper class
     *
     * @param <T>
     *            class to cast to
     * @param clazz
     *            class to cast to
     * @return the reference to the value after the cast
     */
    public <T> T getWorking(Class<T> clazz) {
        return working != null ? clazz.cast(working) : null;
    }
}
