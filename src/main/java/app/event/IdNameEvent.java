/*
 * Mutable LiveEventBus event holding an int id and a String name; the no-argument constructor
 * leaves id at 0 and name null until the setters or public fields fill them.
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class IdNameEvent implements LiveEvent {
    public int id;
    public String name;

    public IdNameEvent() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IdNameEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
