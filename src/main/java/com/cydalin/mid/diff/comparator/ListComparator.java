/*
 * Diffs two lists without regard to position. Each base element is paired with the first unclaimed
 * working element of equal identity. Matched pairs are diffed recursively through the dispatcher,
 * and the leftovers are grouped. The node ends CHANGED only when some child was added, so a pure
 * reordering gives EQUAL.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.accessor.ListAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.diff.selector.ListSelector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Lists: elements are matched by their id (getMid(), else getLevel(), else equals). A matched pair
 * that differs becomes a child with the indices [base, working]; the removed base elements and the
 * added working elements each become one removed / added child listing their indices.
 */
public class ListComparator implements IComparator {
    @Override
    public boolean accepts(Class<?> type) {
        return type != null && List.class.isAssignableFrom(type);
    }

    @Override
    public void compare(DiffNode node, ComparableObjects objects, ComparatorDispatcher dispatcher) {
        List<?> base = objects.getBase(List.class);
        List<?> working = objects.getWorking(List.class);
        // matched marks working positions already claimed, so two base elements with equal
        // identity pair with two different working elements instead of the same one.
        boolean[] matched = new boolean[working.size()];
        List<Integer> removed = new ArrayList<>();
        // For base [a, b] and working [b, a, c], a pairs with index 1, b pairs with index 0, and c
        // is left over as added.
        for (int i = 0; i < base.size(); i++) {
            Object key = identity(base.get(i));
            int j = -1;
            for (int k = 0; k < working.size(); k++) {
                if (!matched[k] && Objects.equals(key, identity(working.get(k)))) {
                    j = k;
                    break;
                }
            }
            // No partner: the base index is recorded for the single removed child built after the
            // loop.
            if (j < 0) {
                removed.add(i);
                continue;
            }
            matched[j] = true;
            // The pair [base index, working index] serves both as the accessor's address and as
            // the child's selector key.
            List<Integer> pair = Arrays.asList(i, j);
            ListAccessor accessor = new ListAccessor(pair, true);
            ComparableObjects child = objects.access(accessor);
            // Recursion: the child's type picks the comparator, so nested beans or lists are
            // diffed in turn.
            DiffNode childNode = dispatcher.compare(node, child, accessor, child.getType());
            // Only pairs that actually differ are kept, so unchanged elements leave no trace in
            // the tree.
            if (!childNode.isEqual() && !childNode.isUntouched()) {
                node.addChild(new ListSelector(pair), childNode);
            }
        }
        List<Integer> added = new ArrayList<>();
        // Every working index not claimed above is new.
        for (int k = 0; k < matched.length; k++) {
            if (!matched[k]) {
                added.add(k);
            }
        }
        // All removed indices share one child; for example, removing base items 0 and 2 gives a
        // single REMOVED child keyed [0, 2].
        if (!removed.isEmpty()) {
            node.addChild(new ListSelector(removed), new DiffNode(node, new ListAccessor(removed, false), List.class)
                    .setDiffState(DiffNode.DIFF_STATE_REMOVED));
        }
        if (!added.isEmpty()) {
            node.addChild(new ListSelector(added), new DiffNode(node, new ListAccessor(added, false), List.class)
                    .setDiffState(DiffNode.DIFF_STATE_ADDED));
        }
        // The state is set last because it depends on whether any child was added above.
        node.setDiffState(node.getChildren().isEmpty() ? DiffNode.DIFF_STATE_EQUAL : DiffNode.DIFF_STATE_CHANGED);
    }

    /**
     * Picks the matching key: the result of the first of getMid or getLevel that exists and can be
     * invoked, else the element itself, so matching falls back to equals. A getMid that returns
     * null still ends the search, giving a null key.
     */
    private static Object identity(Object element) {
        if (element == null) {
            return null;
        }
        for (String name : new String[]{"getMid", "getLevel"}) {
            try {
                // getMethod finds public methods, inherited ones included; a missing method or a
                // failing call throws and moves on to the next name.
                Method method = element.getClass().getMethod(name);
                return method.invoke(element);
            } catch (Exception ignore) {
                // no such id: try the next
            }
        }
        return element;
    }
}
