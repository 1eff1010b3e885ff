/*
 * Retained at runtime so the diff code can read it reflectively; leaving out index gives -1.
 */
package com.cydalin.mid.diff.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a getter or setter of a diffed property; a Get and a Set with one name form a property. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DiffPropertyAccessor {
    String name();

    AccessorType type();

    /** Order of the property; negative ones come last. */
    int index() default -1;
}
