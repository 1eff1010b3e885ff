/*
 * Callback invoked per node, taking each node together with a Visit object.
 */
package com.cydalin.mid.diff.node;

/** Called for each node of a diff tree. */
public interface Visitor {
    void node(DiffNode node, Visit visit);
}
