/*
 * LiveEventBus event carrying one public int value, set at construction.
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class IntValueEvent implements LiveEvent {
    public int value;

    public IntValueEvent(int value, boolean inited) {
        this.value = value;
    }
}
