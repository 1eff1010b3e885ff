/*
 * Int codes for the animation kind given to NativeClip.setAnimation; with SOURCE retention the
 * annotation only guides source-level checks.
 */
package com.cydalin.jni;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnimationType {

    int NLE_AT_NONE = 0;

    int NLE_AT_MOTION_ANIMATION = 1;

    int NLE_AT_ALGORITHM_ANIMATION = 2;

    int NLE_AT_CHAR_ANIMATION = 3;
}
