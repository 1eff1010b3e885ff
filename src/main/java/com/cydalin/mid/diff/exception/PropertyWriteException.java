/*
 * Unchecked, so it passes through the diff code without being declared; the message also includes
 * the value being written, via its string form.
 */
package com.cydalin.mid.diff.exception;

/** A diffed property could not be written. */
public class PropertyWriteException extends RuntimeException {
    public PropertyWriteException(String propertyName, Class<?> targetType, Object value, Throwable cause) {
        super("Failed to write property '" + propertyName + "' of " + targetType + " with " + value, cause);
    }
}
