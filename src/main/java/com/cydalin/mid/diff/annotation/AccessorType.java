/*
 * Tells whether an annotated method reads or writes its property.
 */
package com.cydalin.mid.diff.annotation;

/** Kind of a diff property accessor method. */
public enum AccessorType {
    Get, Set
}
