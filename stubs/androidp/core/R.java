// Stands in for the misspelled package "androidp.core" (androidx.core's R): the two resource ids the code names.
package androidp.core;

public final class R {
    public static final class drawable {
        public static final int notification_bg_normal_pressed = androidx.core.R.drawable.notification_bg_normal_pressed;
    }

    public static final class id {
        public static final int async = androidx.core.R.id.async;
    }
}
