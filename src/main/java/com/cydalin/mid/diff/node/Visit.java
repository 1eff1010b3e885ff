/*
 * Carries the control state of one traversal step. It starts as CONTINUE, and DiffNode.visit skips
 * the children for any other state and aborts with StopVisitationException when it is STOPPED.
 */
package com.cydalin.mid.diff.node;

public final class Visit {
    public State state;

    public Visit() {
        state = State.CONTINUE;
    }

    public void dontGoDeeper() {
        this.state = State.CONTINUE_BUT_DO_NOT_GO_DEEPER;
    }

    public boolean isAllowedToGoDeeper() {
        return state == State.CONTINUE;
    }

    public boolean isStopped() {
        return state == State.STOPPED;
    }

    public void stop() {
        this.state = State.STOPPED;
    }

    public enum State {CONTINUE, CONTINUE_BUT_DO_NOT_GO_DEEPER, STOPPED}

}
