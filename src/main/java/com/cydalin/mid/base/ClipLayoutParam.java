/*
 * Fixed placement request for a clip: a track level, a timeline position and one LAYOUT_MODE
 * value, all set once by the constructor.
 */
package com.cydalin.mid.base;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClipLayoutParam {
    @LayoutMode public final int mLayoutMode;

    @IntDef({
            LAYOUT_MODE_DEFAULT,
            LAYOUT_MODE_INSERT_BEFORE,
            LAYOUT_MODE_INSERT_AFTER,
            LAYOUT_MODE_REPLACE,
            LAYOUT_MODE_ADD_CURRENT_TOP,
            LAYOUT_MODE_ADD_CURRENT_BOTTOM,
            LAYOUT_MODE_DISCARD_END_COVER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {
    }
    /**
     * Values 0 through 6, one for each mode listed in LayoutMode.
     */
    public static final int LAYOUT_MODE_DEFAULT = 0;

    public static final int LAYOUT_MODE_INSERT_BEFORE = 1;

    public static final int LAYOUT_MODE_INSERT_AFTER = 2;

    public static final int LAYOUT_MODE_REPLACE = 3;

    public static final int LAYOUT_MODE_ADD_CURRENT_TOP = 4;

    public static final int LAYOUT_MODE_ADD_CURRENT_BOTTOM = 5;

    public static final int LAYOUT_MODE_DISCARD_END_COVER = 6;

    public final int mLevel;

    public final long mPosition;

    public ClipLayoutParam(int level, long position, @LayoutMode int layoutMode) {
        mLevel = level;
        mPosition = position;
        mLayoutMode = layoutMode;
    }

}
