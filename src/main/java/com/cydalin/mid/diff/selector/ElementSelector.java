/*
 * Child key of a diff node; equals and hashCode are abstract, forcing each subclass to define
 * value equality, and toString shows the name.
 */
package com.cydalin.mid.diff.selector;

/** Names the child of a diff node (a property or a group of list elements). */
public abstract class ElementSelector {
    public abstract String getSelectorName();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    @Override
    public String toString() {
        return getSelectorName();
    }
}
