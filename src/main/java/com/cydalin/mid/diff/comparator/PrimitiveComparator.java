/*
 * Leaf comparator for value-like types: it decides by equality and never adds children, so strings
 * and numbers end the recursion.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.node.DiffNode;

/** Primitives, strings and enums: changed when not equal. */
public class PrimitiveComparator implements IComparator {
    @Override
    public boolean accepts(Class<?> type) {
        // Boxed types count too, such as Integer through Number and Boolean directly, since the
        // child type may come from a runtime object, which is never primitive.
        return type != null && (type.isPrimitive() || type == String.class || type.isEnum()
                || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class);
    }

    @Override
    public void compare(DiffNode node, ComparableObjects objects, ComparatorDispatcher dispatcher) {
        node.setDiffState(objects.areEqual() ? DiffNode.DIFF_STATE_EQUAL : DiffNode.DIFF_STATE_CHANGED);
    }
}
