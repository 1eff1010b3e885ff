/*
 * A runtime-retained method marker, so reflection can find it while the diff runs; the flag
 * defaults to full exclusion.
 */
package com.cydalin.mid.diff.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Keeps a property accessor out of the diff, unless only its status is ignored. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DiffIgnore {
    boolean justIgnoreStatus() default false;
}
