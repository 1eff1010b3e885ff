/*
 * An uninstantiable type: outside this class only null can be passed for it.
 */
package app.render;

/** Marker parameter of GlExecutor's singleton constructor. */
public final class GlExecutorAccess {
    private GlExecutorAccess() {
    }
}
