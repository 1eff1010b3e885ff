/*
 * Marker interface with no members, used as the type that RecordProvider.findRecord returns.
 */
package app.record;

public interface Record {
}
