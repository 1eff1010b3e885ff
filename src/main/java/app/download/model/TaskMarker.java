/*
 * Declares no members, so implementing it adds no methods.
 */
package app.download.model;

public interface TaskMarker {
}
