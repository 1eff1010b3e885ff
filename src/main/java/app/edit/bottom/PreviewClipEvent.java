package app.edit.bottom;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.cydalin.mid.base.Clip;

/**
 * Carries the clip to "preview_clip_play" subscribers. previewClip only posts non-null clips.
 */
public class PreviewClipEvent implements LiveEvent {

    public Clip clip;

    public PreviewClipEvent(Clip clip) {
        this.clip = clip;
    }

}
