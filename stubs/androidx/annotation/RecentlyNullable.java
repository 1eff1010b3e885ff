// Stands in for androidx.annotation.RecentlyNullable, a marker that exists only in the Android SDK's stub jar.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.TYPE_USE})
public @interface RecentlyNullable {
}
