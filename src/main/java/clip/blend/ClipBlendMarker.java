/*
 * Declares an empty interface with no methods or constants.
 */
package clip.blend;

public interface ClipBlendMarker {
}
