/*
 * Ordered registry searched linearly; since ObjectComparator accepts every type, anything pushed
 * after it is never reached.
 */
package com.cydalin.mid.diff.comparator;

import java.util.ArrayList;
import java.util.List;

/** The comparators in the order they were pushed; the first that accepts a type handles it. */
public class ComparatorProvider {
    public final List<IComparator> mComparators = new ArrayList<>();

    public void push(IComparator comparator) {
        mComparators.add(comparator);
    }

    public IComparator find(Class<?> type) {
        for (IComparator comparator : mComparators) {
            if (comparator.accepts(type)) {
                return comparator;
            }
        }
        // null tells the dispatcher to fall back to plain equality.
        return null;
    }
}
