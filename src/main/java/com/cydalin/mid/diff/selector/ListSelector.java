/*
 * Selects a run of list indices as a child key in DiffNode; its name, equality and hash all derive
 * from getSelectorName.
 */
package com.cydalin.mid.diff.selector;

import java.util.List;

public class ListSelector extends ElementSelector {

    public final int[] mIndices;

    /**
     * Unboxes each element, so a null entry in the list throws NullPointerException.
     */
    public ListSelector(List<Integer> indices) {
        mIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mIndices[i] = indices.get(i);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ListSelector.class != obj.getClass()) {
            return false;
        }

        ListSelector that = (ListSelector) obj;
        String thisName = this.getSelectorName();
        String thatName = that.getSelectorName();
        return thisName != null ? thisName.equals(thatName) : thatName == null;
    }

    public int[] getIndices() {
        return mIndices;
    }

    @Override
    public String getSelectorName() {
        if (mIndices.length <= 0) {
            throw new IllegalStateException("indices length is not positive");
        }

        return "index[" + mIndices[0] + ": " + mIndices[mIndices.length - 1] + "]" + System.identityHashCode(this);
    }

    @Override
    public int hashCode() {
        String selectorName = getSelectorName();
        return (selectorName != null ? selectorName.hashCode() : 0);
    }

}
