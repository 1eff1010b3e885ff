/*
 * Unchecked exception that unwinds a DiffNode traversal; it captures no stack trace, so throwing
 * it stays cheap.
 */
package com.cydalin.mid.diff.node;

public final class StopVisitationException extends RuntimeException {
    public static final long serialVersionUID = 1L;

    public StopVisitationException() {
    }

    @Override
    public Throwable fillInStackTrace() {
        return null;
    }
}
