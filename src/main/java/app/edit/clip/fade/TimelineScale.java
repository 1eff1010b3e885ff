package app.edit.clip.fade;

import app.core.AppContext;

/**
 * 5 按缩放系数换算后的整数尺寸
 */
public class TimelineScale {

    /**
     * Computed once when the class first loads, so AppContext must already hold its scale by then.
     * For example, a scale of 2.0 gives 10.
     */
    public static final int SCALE = (int) (5 * AppContext.getInstance().getScale());
}
