/*
 * Base for drawing one clip on the timeline. Subclasses paint the clip body, and this class adds
 * either a selection frame or a drag border on top. draw insets the given rectangle into
 * contentRect, draws inside a canvas layer, prepares textPaint and picks drawStart, drawEnd or
 * drawPlain by drawMode before adding the overlay. The frame's handle width follows animProgress,
 * a static value that SelectorAnimator drives through startExpand and startCollapse, so every
 * ClipView shares one progress. The handle hit tests read bounds, which must be set first through
 * setBounds or setRect.
 */
package app.timeline.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.text.TextPaint;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.belnebex.R;

public abstract class ClipView {

    /**
     * Shared by the layer saves, the selector and the drag border. Each user resets the xfermode
     * or style it changed, so the next call starts from fill mode with no transfer mode.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Rect contentRect = new Rect();

    public final Path clipPath = new Path();

    public final Path borderPath = new Path();

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public final SelectorAnimator animator = new SelectorAnimator();

    /**
     * Pixels trimmed from each side of the drawn rectangle before the subclass paddings are
     * applied; see draw.
     */
    public int strokePadding = 1;

    public Context context;

    public Clip clip;

    public int index;

    public Rect bounds;

    public boolean selected;

    public boolean enabled;

    public boolean highlighted;

    /**
     * A value of 1 draws through drawStart, 2 through drawEnd, and any other value through
     * drawPlain.
     */
    public int drawMode;

    public abstract void layout(int stateLeft, int stateTop, int stateRight, int stateBottom);

    public abstract void drawStart(Canvas canvas, Clip clip, Rect rect, int h, float scale,
                                   boolean showSound, boolean focused, TextPaint tp);

    public abstract void drawEnd(Canvas canvas, Clip clip, Rect rect, int h, float scale,
                                 boolean showSound, boolean focused, TextPaint tp);

    public abstract void drawPlain(Canvas canvas, Rect rect, TextPaint tp);

    /**
     * Subclasses override these to grow contentRect beyond the stroke inset; a positive value
     * pushes that side outward.
     */
    public int getLeftPadding() { return 0; }

    public int getTopPadding() { return 0; }

    public int getRightPadding() { return 0; }

    public int getBottomPadding() { return 0; }

    public float radius;

    public float selectorWidth;

    public float selectorHeight;

    public float signWidth;

    public float signHeight;

    public int selectorColor;

    public int signColor;

    public float dragBorderWidth;

    public int dragBorderColor;

    public static final Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Because this is static, one progress value is shared by every ClipView and every animator: 0
     * is the collapsed end and 1 the expanded end.
     */
    public static float animProgress = 0.0f;
    public static float setAnimProgress(float value) { animProgress = value; return value; }
    public static float getAnimProgress() { return animProgress; }

    public interface SelectorListener {
        void onProgress();
    }

    /**
     * Animates animProgress between 0 and 1 and calls the listener on every frame so the owner can
     * redraw.
     */
    public static class SelectorAnimator extends ValueAnimator {

        public long duration = 200L;

        public SelectorListener listener;

        /**
         * True while the running animation heads toward 0; forward and reverse read it to decide
         * whether a running animation must turn around.
         */
        public boolean reversed = false;

        public SelectorAnimator() {
            this.addUpdateListener(this::onUpdate);
        }

        public final void onUpdate(ValueAnimator anim) {
            ClipView.setAnimProgress((float) anim.getAnimatedValue());

            if (listener != null) {
                listener.onProgress();
            }
        }

        /**
         * Cancelling comes first so that no later update frame overwrites the zeroed progress.
         */
        public void reset() {
            cancel();
            ClipView.setAnimProgress(0.0f);
        }

        /**
         * When idle, this starts a full run from 0 to 1. When a collapse is running, it turns
         * around from the current progress and uses the time already played as the new duration,
         * so the way back takes as long as the way in; for example, after 120 ms of a 200 ms
         * collapse the expansion runs for 120 ms. A forward run already in progress is left alone,
         * and only its listener is replaced.
         */
        public void forward(@NonNull SelectorListener listener) {
            this.listener = listener;

            if (!isRunning()) {
                reversed = false;

                setFloatValues(0.0f, 1.0f);
                setRepeatCount(0);
                setDuration(duration);
                start();
            } else if (reversed) {
                long playTime = getCurrentPlayTime();

                cancel();

                reversed = false;

                setFloatValues(ClipView.getAnimProgress(), 1.0f);
                setRepeatCount(0);
                setDuration(playTime);
                start();
            }
        }

        /**
         * Mirror of forward: a full run from 1 to 0 when idle, a turn-around from the current
         * progress over the elapsed time when an expansion is running, and no change when a
         * collapse is already running.
         */
        public void reverse(@NonNull SelectorListener listener) {
            this.listener = listener;

            if (!isRunning()) {
                reversed = true;

                setFloatValues(1.0f, 0.0f);
                setRepeatCount(0);
                setDuration(duration);
                start();
            } else if (!reversed) {
                long playTime = getCurrentPlayTime();

                cancel();

                reversed = true;

                setFloatValues(ClipView.getAnimProgress(), 0.0f);
                setRepeatCount(0);
                setDuration(playTime);
                start();
            }
        }
    }

    public ClipView(@NonNull Context context) {
        this.context = context;

        // The fill type is set once here because Path.reset keeps it; clipPath is rebuilt on each
        // draw.
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        borderPath.setFillType(Path.FillType.EVEN_ODD);

        Resources res = context.getResources();
        radius = res.getDimension(R.dimen.clip_width_clip_radius);
        selectorWidth = res.getDimension(R.dimen.clip_width_selector_horizontal);
        selectorHeight = res.getDimension(R.dimen.clip_width_selector_vertical);
        signWidth = res.getDimension(R.dimen.clip_width_selector_sign_width);
        signHeight = res.getDimension(R.dimen.clip_width_selector_sign_height);
        selectorColor = ContextCompat.getColor(context, R.color.clip_selector_background);
        signColor = ContextCompat.getColor(context, R.color.clip_selector_sign);
        dragBorderWidth = res.getDimension(R.dimen.clip_width_drag_border);
        dragBorderColor = ContextCompat.getColor(context, R.color.clip_drag_border);
    }

    public void setPressed(boolean value) {}

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getSignHeight() {
        return signHeight;
    }

    public float getSignWidth() {
        return signWidth;
    }

    /** Names the timeline view uses for the members above and below. */
    public boolean dragged, adjusting, fillStyle, mute;

    public Rect getRect() { return getBounds(); }

    public ClipView setRect(Rect value) { return setBounds(value); }

    /**
     * Dragging also sets highlighted, which makes draw show the drag border instead of the
     * selection frame.
     */
    public void setDragging(boolean value) { dragged = value; setHighlighted(value); }

    public boolean isDragged() { return dragged; }

    public void setAdjusting(boolean value) { adjusting = value; }

    public void setFillStyle(boolean value) { fillStyle = value; }

    public void setMute(boolean value) { mute = value; }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        if (selected != value) {
            selected = value;
        }
    }

    public void cancelAnimation() { animator.reset(); }

    public Clip getClip() {
        return clip;
    }

    public ClipView setClip(Clip value, int index) {
        clip = value;
        this.index = index;
        return this;
    }

    public ClipView setBounds(Rect value) {
        this.bounds = value;
        return this; }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    /**
     * When the shared progress is already at 1 there is nothing to animate, so the listener is
     * neither stored nor called; startCollapse does the same at 0.
     */
    public void startExpand(SelectorListener listener) {
        if (getAnimProgress() == 1.0f) {
            return;
        }

        animator.forward(listener);
    }

    public void startCollapse(SelectorListener listener) {
        if (getAnimProgress() == 0.0f) {
            return;
        }

        animator.reverse(listener);
    }

    public void draw(Canvas canvas, Rect rect, int h, float scale,
                     boolean showSound, boolean focused) {
        // The rectangle is inset by strokePadding and then widened by the subclass paddings; for
        // example, rect 0,0,100,50 with padding 1 and no subclass padding gives 1,1,99,49.
        contentRect.set(
                rect.left + strokePadding - getLeftPadding(),
                rect.top + strokePadding - getTopPadding(),
                rect.right - strokePadding + getRightPadding(),
                rect.bottom - strokePadding + getBottomPadding());

        // restoreToCount below returns the canvas to this save, whatever the subclass drawing
        // saves in between.
        int count = canvas.saveLayer(
                contentRect.left, contentRect.top, contentRect.right, contentRect.bottom, paint);

        // Reset on every draw so a color filter set for a previous clip does not carry over to
        // this one.
        textPaint.reset();

        // True for a disabled clip or for a video or image clip. Only these clips get the overlay,
        // and every other enabled clip gets a multiply color filter on its text paint.
        boolean isProduct = !enabled || clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE;
        if (!isProduct) {
            textPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY));
        }
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);

        switch (drawMode) {
            case 1:
                drawStart(canvas, clip, contentRect, h, scale, showSound, focused, textPaint);
                break;
            case 2:
                drawEnd(canvas, clip, contentRect, h, scale, showSound, focused, textPaint);
                break;
            default:
                drawPlain(canvas, contentRect, textPaint);
        }

        // The overlay also needs showSound; a highlighted clip gets the drag border instead of the
        // selection frame.
        if (isProduct && showSound) {
            if (highlighted) {
                drawDragBorder(canvas, contentRect);
            } else {
                drawSelector(canvas, contentRect);
            }
        }

        canvas.restoreToCount(count);
        paint.setXfermode(null);
    }

    /**
     * The left handle area spans from slop to the left of the clip up to the handle's inner edge,
     * and extends slop above and below. For example, left 100, selectorWidth 20 and slop 8 accept
     * x from 92 up to, but not including, 120.
     */
    public boolean isInLeftHitArea(float x, float y) {
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();

        float l = bounds.left - slop;
        float t = bounds.top - slop;
        float r = l + selectorWidth + slop;
        float b = bounds.bottom + slop;

        // The first two checks reject an empty or inverted area before the point is tested; the
        // right and bottom edges are exclusive.
        return l < r && t < b && x >= l && x < r && y >= t && y < b;
    }

    /**
     * Mirror of the left test: the area runs from selectorWidth plus slop inside the right edge to
     * slop beyond it.
     */
    public boolean isInRightHitArea(float x, float y) {
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();

        float l = bounds.right - selectorWidth - slop;
        float t = bounds.top - slop;
        float r = bounds.right + slop;
        float b = bounds.bottom + slop;

        return l < r && t < b && x >= l && x < r && y >= t && y < b;
    }

    public final void drawSelector(Canvas canvas, Rect rect) {
        // The selector gets its own layer so the clear below punches a hole only in the selector
        // fill, letting the clip body drawn earlier show through.
        int layer = canvas.saveLayer(rect.left, rect.top, rect.right, rect.bottom, paint);

        clipPath.reset();
        clipPath.addRoundRect(rect.left, rect.top, rect.right, rect.bottom,
                radius, radius, Path.Direction.CW);
        paint.setColor(selectorColor);
        canvas.drawPath(clipPath, paint);

        paint.setColor(signColor);
        // Each sign is a vertical line with round caps, centered in its handle and signHeight tall
        // around the clip's vertical center.
        float lx = rect.left + selectorWidth * 0.5f;
        float rx = rect.right - selectorWidth * 0.5f;
        float cy = rect.centerY();
        float hh = signHeight * 0.5f;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(signWidth);
        canvas.drawLine(lx, cy - hh, lx, cy + hh, paint);
        canvas.drawLine(rx, cy - hh, rx, cy + hh, paint);

        paint.setColor(Color.BLACK);
        paint.setXfermode(clearMode);
        // This is the horizontal inset of the hole: it equals selectorWidth at progress 0 and
        // shrinks to selectorHeight at 1. For example, width 20, height 4 and progress 0.5 give 20
        // - 16 x 0.5 = 12. The top and bottom are always inset by selectorHeight.
        float px = selectorWidth - (selectorWidth - selectorHeight) * getAnimProgress();
        float l = rect.left + px;
        float t = rect.top + selectorHeight;
        float r = rect.right - px;
        float b = rect.bottom - selectorHeight;

        canvas.drawRoundRect(l, t, r, b, radius, radius, paint);

        canvas.restoreToCount(layer);
        paint.setXfermode(null);
    }

    public final void drawDragBorder(Canvas canvas, Rect rect) {
        paint.setColor(dragBorderColor);
        // The width is doubled because the clip path below hides the outer half of the stroke,
        // leaving a visible border dragBorderWidth wide inside the rounded rectangle.
        paint.setStrokeWidth(dragBorderWidth * 2.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        clipPath.reset();
        clipPath.addRoundRect(rect.left, rect.top, rect.right, rect.bottom,
                radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);

        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, paint);
        canvas.restore();

        // Restores the fill style for the next user of the shared paint.
        paint.setStyle(Paint.Style.FILL);
    }
}
