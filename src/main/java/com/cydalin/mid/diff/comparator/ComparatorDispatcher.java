/*
 * Central entry of the recursive diff: each comparator calls back into compare for every child
 * pair, so the dispatcher builds the whole node tree. The cheap checks run before any comparator
 * is looked up.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.accessor.IAccessor;
import com.cydalin.mid.diff.node.DiffNode;

/** Makes the node of a pair: added, removed, equal when the same, else by the type's comparator. */
public class ComparatorDispatcher {
    public final ComparatorProvider mProvider = new ComparatorProvider();

    public ComparatorProvider getComparatorProvider() {
        return mProvider;
    }

    /**
     * Always returns a new node linked to parent. The order matters: a comparator is reached only
     * when none of the earlier state checks matched.
     */
    public DiffNode compare(DiffNode parent, ComparableObjects objects, IAccessor accessor, Class<?> type) {
        DiffNode node = new DiffNode(parent, accessor, type);
        if (objects.areNull()) {
            return node.setDiffState(DiffNode.DIFF_STATE_UNTOUCHED);
        }
        if (objects.hasBeenAdded()) {
            return node.setDiffState(DiffNode.DIFF_STATE_ADDED);
        }
        if (objects.hasBeenRemoved()) {
            return node.setDiffState(DiffNode.DIFF_STATE_REMOVED);
        }
        if (objects.areSame()) {
            return node.setDiffState(DiffNode.DIFF_STATE_EQUAL);
        }
        IComparator comparator = mProvider.find(type);
        // With no comparator pushed for the type, this falls back to equality alone, giving EQUAL
        // or CHANGED with no children.
        if (comparator == null) {
            return node.setDiffState(objects.areEqual() ? DiffNode.DIFF_STATE_EQUAL : DiffNode.DIFF_STATE_CHANGED);
        }
        comparator.compare(node, objects, this);
        return node;
    }
}
