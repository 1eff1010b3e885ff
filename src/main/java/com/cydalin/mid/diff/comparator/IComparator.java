/*
 * Strategy contract: accepts decides by type, and compare fills in the node and may recurse
 * through the dispatcher for children.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.node.DiffNode;

/** Compares a pair of objects of the types it accepts and sets the node's state (and children). */
public interface IComparator {
    boolean accepts(Class<?> type);

    void compare(DiffNode node, ComparableObjects objects, ComparatorDispatcher dispatcher);
}
