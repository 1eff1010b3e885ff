/*
 * An immutable LiveEventBus payload with two public final fields, so subscribers read mid either
 * directly or through getMid.
 */
package app.timeline.callback;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted when the timeline selection changes: the clip's mid (-1 for none) and whether it is
 * selected.
 */
public class SelectionEvent implements LiveEvent {
    public final int mid;
    public final boolean selected;

    public SelectionEvent(int mid, boolean selected) {
        this.mid = mid;
        this.selected = selected;
    }

    public int getMid() {
        return mid;
    }
}
