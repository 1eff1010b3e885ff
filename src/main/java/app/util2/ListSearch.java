/*
 * Searches a list of references linearly, matching referents by identity rather than by equals.
 */
package app.util2;

import java.lang.ref.Reference;
import java.util.List;

public final class ListSearch {
    /** Index of the first weak/soft reference in list whose referent is target, else -1. */
    public static <T> int indexOf(List<? extends Reference<? extends T>> list, T target) {
        if (list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            Reference<? extends T> ref = list.get(i);
            // Null entries are skipped; a cleared reference yields null, so a null target matches
            // the first cleared one.
            if (ref != null && ref.get() == target) return i;
        }
        return -1;
    }
}
