/*
 * Draws a ring-shaped progress indicator inside the drawable's bounds. draw chooses between three
 * cases: a plain background ring at or below 0, a full progress ring at or above 1, and otherwise
 * a background ring with a progress arc over it. Each shape is inset by half the stroke width so
 * the stroke stays inside the bounds. setProgress, setAlpha and setColorFilter invalidate only
 * when the value actually changes. The intrinsic size is fixed at construction.
 */
package app.ui.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int progressColor;
    public int backgroundColor;
    /**
     * Fraction of the ring to fill. Values at or below 0 and at or above 1 are handled as the
     * empty and full cases in draw, so they need no clamping.
     */
    public float progress;
    public final int intrinsicWidth;
    public final int intrinsicHeight;

    /**
     * Read on every draw, so changing it takes effect on the next invalidation.
     */
    public float strokeWidth;

    public CircularProgressDrawable(
        int progressColor,
        int backgroundColor,
        int intrinsicWidth,
        int intrinsicHeight,
        float strokeWidth) {
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        this.strokeWidth = strokeWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10f);
    }

    public void setProgress(float progress) {
        // Comparing with the current value avoids a redraw when the same progress is set again.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds mean there is nothing to draw.
        if (bounds.isEmpty()) {
            return;
        }
        paint.setStrokeWidth(strokeWidth);
        if (progress <= 0f) {
            paint.setColor(backgroundColor);
            // Example: bounds 0 to 100 with stroke 10 give an oval from 5 to 95, so the outer edge
            // of the stroke lands exactly on the bounds.
            canvas.drawOval(bounds.left + strokeWidth * 0.5f, bounds.top + strokeWidth * 0.5f, bounds.right - strokeWidth * 0.5f, bounds.bottom - strokeWidth * 0.5f, paint);
        } else {
            if (progress >= 1f) {
                paint.setColor(progressColor);
                canvas.drawOval(bounds.left + strokeWidth * 0.5f, bounds.top + strokeWidth * 0.5f, bounds.right - strokeWidth * 0.5f, bounds.bottom - strokeWidth * 0.5f, paint);
            } else {
                paint.setColor(backgroundColor);
                canvas.drawOval(bounds.left + strokeWidth * 0.5f, bounds.top + strokeWidth * 0.5f, bounds.right - strokeWidth * 0.5f, bounds.bottom - strokeWidth * 0.5f, paint);
                paint.setColor(progressColor);
                // Converts the fraction to degrees: 0.25 gives 90, sweeping clockwise from 180
                // (the left side) up to the top.
                float sweep = progress * 180f * 2f;
                // useCenter is false, so only the arc stroke is drawn, with no wedge to the
                // center.
                canvas.drawArc(bounds.left + strokeWidth * 0.5f, bounds.top + strokeWidth * 0.5f, bounds.right - strokeWidth * 0.5f, bounds.bottom - strokeWidth * 0.5f,
                    180f, sweep, false, paint);
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the ring leaves the center and corners uncovered.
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
        // Compared by reference, so an equal but distinct filter still triggers a redraw.
        if (paint.getColorFilter() == colorFilter) {
            return;
        }
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
