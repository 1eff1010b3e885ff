/*
 * Adds no members of its own beyond those it inherits from SubscribeDataSource.
 */
package app.subscribe;

public interface SubscribeListener extends SubscribeDataSource {
}
