/*
 * Both startScroll overloads pass the duration field, which defaults to 1500 ms, to the
 * five-argument parent call. Any widget that uses this Scroller therefore scrolls at a fixed pace.
 */
package app.template.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 控制滚动的速度，始终使用设定的时长
 */

public class DurationScroller extends Scroller {

    public int duration = 1500;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is overwritten here; for example, a request for 250 ms still runs
        // for 1500 ms unless setDuration changed the field.
        duration = this.duration;
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
