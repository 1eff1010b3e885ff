/*
 * Empty marker interface; it declares no methods or constants.
 */
package app.motion.panel;

public interface MotionMarker {
}
