/*
 * Builds a tree of diff results in which each node holds its parent, an accessor, the compared
 * type and a diff state, with its children keyed by ElementSelector. canonicalGet resolves a
 * node's value by recursing to the root and then applying each accessor on the way back down.
 * Traversal runs through visit(Visitor, Visit): the visitor sees the node first, its Visit then
 * decides whether the children are walked, and a stop is turned into a StopVisitationException
 * that the public visit(Visitor) swallows. hasChanges uses this traversal to search the subtree.
 */
package com.cydalin.mid.diff.node;

import android.util.ArrayMap;

import com.cydalin.mid.diff.accessor.IAccessor;
import com.cydalin.mid.diff.accessor.RootAccessor;
import com.cydalin.mid.diff.selector.ElementSelector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiffNode {
    public static final int DIFF_STATE_UNTOUCHED = -1;
    public static final int DIFF_STATE_EQUAL = 0;
    public static final int DIFF_STATE_CHANGED = 1;
    public static final int DIFF_STATE_ADDED = 2;
    public static final int DIFF_STATE_REMOVED = 3;

    public String testName;

    /**
     * Source-retained marker for the DIFF_STATE_* ints; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DiffState {}

    /**
     * Adding a child under a selector equal to an existing key replaces that child, so selector
     * equality decides which children are distinct.
     */
    public final Map<ElementSelector, DiffNode> mChildren = new ArrayMap<>();
    public final DiffNode mParentNode;
    public final IAccessor mAccessor;
    public final Class<?> mType;

    @DiffState
    public int mDiffState;

    public DiffNode(DiffNode parentNode, IAccessor accessor, Class<?> type) {
        mParentNode = parentNode;
        mAccessor = accessor;
        mType = type;
    }

    public static DiffNode createRootNode(Class<?> type) {
        return new DiffNode(null, new RootAccessor(), type);
    }

    public void addChild(ElementSelector elementSelector, DiffNode childNode) {
        mChildren.put(elementSelector, childNode);
    }

    /**
     * Recurses to the root first and then applies accessors top-down: for root, a, b, the result
     * for b is b.get(a.get(root.get(source))).
     */
    public Object canonicalGet(Object source, boolean suppressExceptions) {
        Object value;
        if (mParentNode == null) {
            value = source;
        } else {
            value = mParentNode.canonicalGet(source, suppressExceptions);
        }
        return this.get(value, suppressExceptions);
    }

    public Object get(Object target, boolean suppressExceptions) {
        return mAccessor.get(target, suppressExceptions);
    }

    public IAccessor getAccessor() {
        return mAccessor;
    }

    public Map<ElementSelector, DiffNode> getChildren() {
        return mChildren;
    }

    public int getDiffState() {
        return mDiffState;
    }

    public DiffNode getParentNode() {
        return mParentNode;
    }

    public Class<?> getType() {
        return mType;
    }

    /**
     * The node's own added, changed or removed state wins; otherwise each descendant is asked in
     * turn, which walks that descendant's subtree again, so a CHANGED grandchild under EQUAL nodes
     * still yields true.
     */
    public boolean hasChanges() {
        if (isAdded() || isChanged() || isRemoved()) {
            return true;
        }

        AtomicBoolean changed = new AtomicBoolean(false);
        this.visit((node, visit) -> {
            if (node != this && node.hasChanges()) {
                changed.set(true);
                visit.stop();
            }
        });
        return changed.get();
    }

    public final boolean isAdded() {
        return mDiffState == DIFF_STATE_ADDED;
    }

    public final boolean isChanged() {
        return mDiffState == DIFF_STATE_CHANGED;
    }

    public final boolean isEqual() {
        return mDiffState == DIFF_STATE_EQUAL;
    }

    public final boolean isRemoved() {
        return mDiffState == DIFF_STATE_REMOVED;
    }

    public final boolean isUntouched() {
        return mDiffState == DIFF_STATE_UNTOUCHED;
    }

    public DiffNode setDiffState(@DiffState int state) {
        mDiffState = state;
        return this;
    }

    public final void visit(Visitor visitor) {
        final Visit visit = new Visit();
        try {
            visit(visitor, visit);
        } catch (StopVisitationException ignore) {
        }
    }

    /**
     * Each child gets a fresh Visit from visit(Visitor), so calling dontGoDeeper on one child does
     * not affect its siblings.
     */
    public final void visitChildren(Visitor visitor) {
        for (DiffNode child : mChildren.values()) {
            try {
                // we start visiting children to the after their parent (!!!)
                // using exactly the parent visitor
                child.visit(visitor);
            } catch (StopVisitationException ignore) {
                return;
            }
        }
    }

    /**
     * Climbs ancestors from the nearest upward with a new Visit per level; stopping on one
     * ancestor ends the climb, and the visitor never sees any siblings.
     */
    public final void visitParents(Visitor visitor) {
        Visit visit = new Visit(); // for this nominal parent

        DiffNode nominalParent = mParentNode;
        if (nominalParent != null) {
            visitor.node(nominalParent, visit);
            if (!visit.isStopped()) {
                // no visitChildren(visitor) here (!) since we don't need to
                // visit the other children of our initial (!) parent

                //going up...
                nominalParent.visitParents(visitor);
            }
        }
    }

    /**
     * A StopVisitationException thrown by the visitor is folded into visit.stop(); because STOPPED
     * also fails isAllowedToGoDeeper, the children are skipped before the exception is thrown
     * again to the caller.
     */
    public final void visit(Visitor visitor, Visit visit) {
        try {
            visitor.node(this, visit);
        } catch (StopVisitationException ignore) {
            visit.stop();
        }

        if (visit.isAllowedToGoDeeper() && mChildren.size() > 0) {
            visitChildren(visitor);
        }

        if (visit.isStopped()) {
            throw new StopVisitationException();
        }
    }

}
