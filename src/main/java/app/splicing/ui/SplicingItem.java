/*
 * Mutable data record for one row of the splicing list, which is either a clip or a transition.
 */
package app.splicing.ui;

import android.graphics.Bitmap;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.TimeRange;

public class SplicingItem {
    public int type;
    public String label;
    public long trimLength;
    public String path;
    public boolean selected;
    public int id;
    public long position;
    public TimeRange trimRange;
    public Bitmap cover;

    // 1 : video, 2 : image, 3 : transition
    public int getTrackKind() {
        // Any type other than video or image, including 3, maps to kind 3.
        int trackKind = 3;
        if (type == ClipType.TYPE_CLIP_VIDEO) {
            trackKind = 1;
        } else if (type == ClipType.TYPE_CLIP_IMAGE) {
            trackKind = 2;
        }
        return trackKind;
    }
}
