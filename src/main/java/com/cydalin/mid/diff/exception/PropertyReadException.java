/*
 * Unchecked wrapper that names the property and the class in its message and keeps the underlying
 * cause.
 */
package com.cydalin.mid.diff.exception;

/** A diffed property could not be read. */
public class PropertyReadException extends RuntimeException {
    public PropertyReadException(String propertyName, Class<?> targetType, Throwable cause) {
        super("Failed to read property '" + propertyName + "' of " + targetType, cause);
    }
}
