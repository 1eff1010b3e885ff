/*
 * Event posted through LiveEventBus that carries a single boolean, which the public field and
 * isFlag() both expose.
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class BooleanEvent  implements LiveEvent {
    public boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
