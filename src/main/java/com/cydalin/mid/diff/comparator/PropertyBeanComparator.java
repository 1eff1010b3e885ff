/*
 * Diffs bean-like objects field by field. It takes the node's class, fetches its annotated
 * accessors from the shared cache and sends each readable property through the dispatcher as a
 * child. A property node that is neither EQUAL nor UNTOUCHED is attached under the property's
 * name.
 */
package com.cydalin.mid.diff.comparator;

import com.cydalin.mid.diff.ComparableObjects;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.accessor.PropertyAccessorCache;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.diff.selector.PropertyBeanSelector;
import com.cydalin.mid.utils.AnnotationUtils;

/** Classes with a @DiffInterface interface: compared property by property; changed when one is. */
public class PropertyBeanComparator implements IComparator {
    public final PropertyAccessorCache mAccessorCache;

    public PropertyBeanComparator(PropertyAccessorCache accessorCache) {
        mAccessorCache = accessorCache;
    }

    @Override
    public boolean accepts(Class<?> type) {
        // Interfaces are rejected, so only concrete classes qualify; a class counts when any type
        // that AnnotationUtils lists for it carries @DiffInterface.
        if (type == null || type.isInterface()) {
            return false;
        }
        for (Class<?> cla : AnnotationUtils.getAnnotationClasses(type)) {
            if (cla.getAnnotation(DiffInterface.class) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void compare(DiffNode node, ComparableObjects objects, ComparatorDispatcher dispatcher) {
        boolean changed = false;
        // Accessors are looked up by the node's type, so the list is built once per class and
        // reused for every instance.
        for (PropertyAccessor accessor : mAccessorCache.getPropertyAccessor(node.getType())) {
            // Write-only accessors are skipped, since nothing can be compared without reading.
            if (accessor.getReadMethod() == null) {
                continue;
            }
            ComparableObjects child = objects.access(accessor);
            // Prefers the type reported by the child values, falling back to the accessor's
            // declared type when none comes from them.
            Class<?> type = child.getType() != null ? child.getType() : accessor.getType();
            DiffNode childNode = dispatcher.compare(node, child, accessor, type);
            if (!childNode.isEqual() && !childNode.isUntouched()) {
                node.addChild(new PropertyBeanSelector(accessor.getPropertyName()), childNode);
                changed = true;
            }
        }
        // Set after the loop, so a bean with no readable properties ends EQUAL.
        node.setDiffState(changed ? DiffNode.DIFF_STATE_CHANGED : DiffNode.DIFF_STATE_EQUAL);
    }
}
