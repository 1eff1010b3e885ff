/*
 * Implements both g42 operations with the standard Throwable methods: one attaches a suppressed
 * exception to another, and the other prints a stack trace to a PrintWriter.
 */
package e.g.b.b.g.a;

import java.io.PrintWriter;

public final class n42 extends g42 {
    @Override
    public final void a(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }

    @Override
    public final void a(Throwable throwable, PrintWriter printWriter) {
        throwable.printStackTrace(printWriter);
    }
}
