/*
 * Holds the display data for one clip row in the clip editor, and maps the clip's type to a
 * template number that picks how its cover is loaded.
 */
package e.e.a.e.g.w1.clipedit;

import android.graphics.Bitmap;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.TimeRange;

public class ClipItem {
    public int type;
    public int clipMid;
    public String number;
    public boolean selected;
    public String path;
    public long position;
    public String duration;
    public String text;
    public Bitmap cover;
    public TimeRange trimRange;
    public TimeRange contentRange;

    /**
     * Zero when no content range is set, so callers need no null check.
     */
    public final long getContentLength() {
        if (contentRange == null) {
            return 0;
        }
        return contentRange.length();
    }

    public int getTemplateType() {
        int templateType;
        if (type == ClipType.TYPE_CLIP_VIDEO) {
            templateType = 1;
        } else if (type == ClipType.TYPE_CLIP_IMAGE) {
            templateType = 2;
        } else if (type == ClipType.TYPE_CLIP_TEXT) {
            templateType = 3;
        } else {
            templateType = 1;
        }
        // A PIP clip with a content length of at most 1, including one with no content range, is
        // treated as template 2.
        if (type == ClipType.TYPE_CLIP_PIP && getContentLength() <= 1) {
            templateType = 2;
        }
        return templateType;
    }
}
