/*
 * Event posted through LiveEventBus that pairs a Clip with a boolean flag; both are public fields,
 * also readable through getClip() and isFlag().
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.cydalin.mid.base.Clip;

public class ClipEvent implements LiveEvent {
    public Clip clip;
    public boolean flag;

    public ClipEvent(Clip clip, boolean flag) {
        this.clip = clip;
        this.flag = flag;
    }

    public Clip getClip() {
        return clip;
    }

    public boolean isFlag() {
        return flag;
    }
}
