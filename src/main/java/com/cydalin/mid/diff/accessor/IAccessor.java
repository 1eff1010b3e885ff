/*
 * Abstracts reading and writing a child value, with the flag choosing the base or the working
 * object.
 */
package com.cydalin.mid.diff.accessor;

/** Reads and writes one child of a diffed object; isBase tells which side of the pair it is. */
public interface IAccessor {
    Object get(Object target, boolean isBase);

    void set(Object target, Object value, boolean isBase);
}
