/*
 * Describes one track row on the timeline: the track model, its bounds and the clip views placed
 * on it, plus drawing of the row background and its mute or sound icon. The clip view list stays
 * null until the first addSelector call, so getSelectors and getClipViews can return null.
 */
package app.timeline.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.cydalin.mid.base.Track;
import com.belnebex.R;

import java.util.LinkedList;
import java.util.List;

public class TrackView {

    /**
     * Half the icon size in pixels, rounded down; drawMuteIcon draws a square twice this size.
     */
    public final int iconRadius;

    public Rect bounds;

    public Track track;

    public List<ClipView> selectors;

    public TrackView(Context ctx) {
        Resources res = ctx.getResources();
        iconRadius = res.getDimensionPixelSize(R.dimen.track_setting_icon_size) / 2;
    }

    public List<ClipView> getSelectors() { return selectors; }

    public List<ClipView> getClipViews() { return getSelectors(); }

    public Rect getRect() { return getBounds(); }

    public Track getTrack() {
        return track;
    }

    public int getTrackType() {
        // Returns the fixed value 1073741823 when no track is set.
        return track == null ? 1073741823 : track.getTrackType();
    }

    public Rect getBounds() { return bounds; }

    public TrackView setTrack(Track value) {
        track = value;
        return this;
    }

    public TrackView setBounds(Rect value) {
        bounds = value;
        return this;
    }

    public void addSelector(ClipView selector) {
        if (selectors == null) {
            selectors = new LinkedList<>();
        }

        selectors.add(selector);
    }

    public void drawBackground(Canvas canvas, Rect rect, Paint paint) { canvas.drawRect(rect, paint); }

    public void drawMuteIcon(Canvas canvas, Rect clipRect, Paint paint) {
        // The icon is centered two quarters of the way across, using integer division; for
        // example, width 103 gives a step of 25 and x at left plus 50, with y at the middle of the
        // height.
        int step = clipRect.width() / 4;
        int x = clipRect.left + step * 2;
        int y = clipRect.top + clipRect.height() / 2;

        // track must be set; its mute flag picks the mute or the sound icon from the shared cache.
        BitmapDrawable drawable = track.getMute() ? BitmapCache.getMuteIcon() : BitmapCache.getSoundIcon();
        Bitmap bitmap = drawable.getBitmap();
        Rect clipSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect clipDst = new Rect(x - iconRadius, y - iconRadius, x + iconRadius, y + iconRadius);
        canvas.drawBitmap(drawable.getBitmap(), clipSrc, clipDst, paint);
    }
}
