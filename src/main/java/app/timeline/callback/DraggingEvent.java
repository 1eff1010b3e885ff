/*
 * An immutable LiveEventBus payload whose one public flag subscribers read directly. It carries no
 * other data.
 */
package app.timeline.callback;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted when a long-press drag of a main-track clip starts (true) and ends (false).
 */
public class DraggingEvent implements LiveEvent {
    public final boolean dragging;

    public DraggingEvent(boolean dragging) {
        this.dragging = dragging;
    }
}
