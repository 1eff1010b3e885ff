/*
 * Generic copy contract; RectF implements it by building a new rectangle with the same six fields.
 */
package com.cydalin.mid.base;

/** A model object that makes a deep copy of itself. */
public interface ICopying<T> {
    T copy();
}
