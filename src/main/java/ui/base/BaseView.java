/*
 * Marker interface with no methods that bounds the presenter and view generics.
 */
package ui.base;

public interface BaseView {
}
