/*
 * LiveEventBus event carrying one float; getValue() and getTime() both return that same field.
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class SeekEvent implements LiveEvent  {
    public float value;

    public SeekEvent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public float getTime() {
        return value;
    }
}
