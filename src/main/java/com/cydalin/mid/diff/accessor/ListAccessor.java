/*
 * Reads or writes list elements by index. In update mode it picks one slot per side: the first
 * index on the base list and the second on the working list. Otherwise it gathers or replaces a
 * group of elements at the stored indexes.
 */
package com.cydalin.mid.diff.accessor;

import java.util.ArrayList;
import java.util.List;

public class ListAccessor implements IAccessor {
    /**
     * In update mode: the index in the base list followed by the index in the working list.
     * Otherwise: the indexes of the added or removed elements.
     */
    public final int[] mIndexes;
    public boolean mIsUpdate;
    /**
     * Copies the indexes into an int array, and update mode needs exactly two. A null list or a
     * null element throws NullPointerException.
     */
    public ListAccessor(List<Integer> indexes, boolean isUpdate) {
        if(isUpdate && indexes.size() != 2) {
            throw new IllegalArgumentException("ListAccessor update indexes size must be 2");
        }
        mIndexes = new int[indexes.size()];
        for(int i = 0 ; i < indexes.size() ; i++) {
            mIndexes[i] = indexes.get(i);
        }

        mIsUpdate = isUpdate;
    }

    @Override
    public Object get(Object target, boolean isBase) {
        // A null or non-List target yields null rather than an exception.
        List list = objectAsList(target);
        if(null == list) {
            return null;
        }
        if(mIsUpdate) {
            // Only the count is checked, not each index. With two update indexes this fails only
            // for an empty list, so indexes [1, 3] on a two-element list pass here and the List
            // itself throws on get(3).
            if(mIndexes.length > list.size() * 2) {
                throw new IndexOutOfBoundsException("ListAccessor getTarget list is err with update");
            }
        } else {
            if(mIndexes.length > list.size()) {
                throw new IndexOutOfBoundsException("ListAccessor getTarget list is err with add or remove");
            }
        }
        if(mIsUpdate) {
            return list.get(isBase ? mIndexes[0] : mIndexes[1]);
        } else {
            // Returns a new list, so changes to it do not reach the target.
            List result = new ArrayList(mIndexes.length);
            for(int i = 0 ; i < mIndexes.length ; i++) {
                result.add(list.get(mIndexes[i]));
            }
            return result;
        }
    }

    public static List objectAsList(Object object) {
        if(object instanceof List) {
            return (List) object;
        } else {
            return null;
        }
    }

    @Override
    public void set(Object target, Object value, boolean isBase) {
        List list = objectAsList(target);
        if(null == list) {
            return;
        }
        if(mIsUpdate) {
            if(mIndexes.length > list.size() * 2) {
                throw new IndexOutOfBoundsException("ListAccessor getTarget list is err with update");
            }
        } else {
            if(mIndexes.length > list.size()) {
                throw new IndexOutOfBoundsException("ListAccessor getTarget list is err with add or remove");
            }
        }
        if(mIsUpdate) {
            // Runs once for the two update indexes, writing value into the single slot of the
            // chosen side.
            for(int i = 0 ; i < mIndexes.length / 2; i++) {
                list.set(isBase ? mIndexes[0] : mIndexes[1], value);
            }
        } else {
            // The value must be a List whose i-th element goes to mIndexes[i]; any other value
            // leaves the target unchanged.
            List al = objectAsList(value);
            if(null == al) {
                return;
            }
            for(int i = 0 ; i < mIndexes.length ; i++) {
                list.set(mIndexes[i], al.get(i));
            }
        }
    }

}
