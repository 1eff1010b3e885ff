/*
 * Holds the placement and state of one transition marker between two clips and draws the marker
 * from the shared bitmap cache. The show flag picks the added or the empty image, each in its
 * pressed variant while highlighted, and selecting the marker also highlights it.
 */
package app.timeline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TransitionView {

    public Paint paint = new Paint();

    public Rect area;

    public boolean highlighted;

    public boolean visible;

    public int posX, posY;

    public TransitionView(Context ctx) {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
    }

    /** The mids of the clips left and right of this transition; selected while it is picked. */
    public int leftMid, rightMid;
    public boolean selected;
    public Rect hitRect;

    public void setMids(int left, int right) { leftMid = left; rightMid = right; }

    public void setSelected(boolean value) { selected = value; setHighlighted(value); }

    public Rect getRect() { return getArea(); }

    public Rect getArea() {
        return area;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    /**
     * area and hitRect hold the same Rect object, so later changes to that object move both.
     */
    public TransitionView setArea(Rect value) {
        area = value;
        // the marker is tapped where it is drawn
        hitRect = value;
        return this;
    }

    public TransitionView setPosition(int x, int y) {
        posX = x;
        posY = y;
        return this;
    }

    public void drawMarker(Canvas canvas, Rect r, boolean show) {
        Bitmap bitmap = show ? (highlighted ? BitmapCache.getAddedPressed() : BitmapCache.getAddedNormal())
                : (highlighted ? BitmapCache.getEmptyPressed() : BitmapCache.getEmptyNormal());
        // Draws the bitmap at its own size from the rectangle's top-left corner; the rest of r is
        // not used.
        canvas.drawBitmap(bitmap, r.left, r.top, paint);
    }
}
