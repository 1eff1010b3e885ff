/*
 * Catch-all comparator: it accepts every type, null included, judges only by equality and never
 * adds children.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.node.DiffNode;

/** Any other object: changed when not equal. */
public class ObjectComparator implements IComparator {
    @Override
    public boolean accepts(Class<?> type) {
        return true;
    }

    @Override
    public void compare(DiffNode node, ComparableObjects objects, ComparatorDispatcher dispatcher) {
        node.setDiffState(objects.areEqual() ? DiffNode.DIFF_STATE_EQUAL : DiffNode.DIFF_STATE_CHANGED);
    }
}
