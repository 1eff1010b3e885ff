/*
 * Empty marker interface; it declares no methods or constants.
 */
package app.config2;

public interface ConfigMarker {

}
