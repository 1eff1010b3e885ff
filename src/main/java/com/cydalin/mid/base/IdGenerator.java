/*
 * One-method contract handing out int ids; uniqueness depends on the implementation.
 */
package com.cydalin.mid.base;

/** Source of unique int ids. */
public interface IdGenerator {
    int getUniqueId();
}
