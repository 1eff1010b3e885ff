/*
 * Draws a horizontal rounded bar whose left part is filled in the progress color. The background
 * round rect is drawn first. Between 0 and 1, the progress round rect is drawn into an offscreen
 * layer, and everything right of the progress point is cleared before the layer is merged. This
 * gives the fill the bar's rounded left corners and a straight right edge. The paint and rect are
 * reused across draws.
 */
package app.ui.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

public class RoundedProgressDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    /**
     * CLEAR erases the destination pixels under a shape, whatever the paint color.
     */
    public final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public float radius;
    public float progress;
    public int progressColor;
    public int backgroundColor;

    public RoundedProgressDrawable(int progressColor, int backgroundColor) {
        // Radius -1 selects the corner behavior for negative radii described on the main
        // constructor.
        this(-1f, progressColor, backgroundColor);
    }

    /**
     * A negative radius makes the corners as round as the larger side of the bounds.
     */
    public RoundedProgressDrawable(
        float radius,
        int progressColor, int backgroundColor) {
        this.radius = radius;
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
    }

    public void setProgress(float progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidateSelf();
    }

    public void setRadius(float radius) {
        // Takes effect on the next draw; this method does not request one itself.
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        float radius = this.radius;
        if (radius < 0f) {
            // Example: bounds of 200x20 give a radius of 200 for both corner axes.
            radius = Math.max(b.width(), b.height());
        }
        paint.setColor(backgroundColor);
        rect.set(b);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // At or below 0, only the background is drawn.
        if (progress <= 0) {
            return;
        }
        if (progress >= 1) {
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            return;
        }

        // The offscreen layer makes the CLEAR below erase only the progress fill drawn into it,
        // leaving the background already on the canvas intact.
        int count = canvas.saveLayer(rect, null);

        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The color does not matter under CLEAR; only the covered area is used.
        paint.setColor(Color.BLACK);
        paint.setXfermode(clearMode);
        // Example: width 200 and progress 0.3 clear from left plus 60 to the right edge, leaving a
        // 60-pixel fill.
        canvas.drawRect(rect.left + rect.width() * progress, rect.top, rect.right, rect.bottom, paint);
        // Reset so that the background fill on the next draw paints normally.
        paint.setXfermode(null);

        // Merges the layer back onto the canvas and restores the save count taken by saveLayer.
        canvas.restoreToCount(count);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint.getAlpha() == alpha) {
            return;
        }
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (paint.getColorFilter() == colorFilter) {
            return;
        }
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

}
