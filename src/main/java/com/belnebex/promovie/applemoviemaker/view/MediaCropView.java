/*
 * Draws a crop frame over an image area centred in the view and lets the user drag, resize and
 * pinch-zoom it, reporting the result through a CropListener. A touch goes first to hitTest, which
 * picks a zone code (0 to 3 corners, 4 to 7 edges, 8 interior, -1 none); one-finger moves then go
 * to handleMove, and two-finger moves go to handleScale, which resizes cropBounds. cropRect,
 * cropBounds, cropWidth/cropHeight and savedCropRect are shared state that each path updates
 * together, and after each change the crop centre and size are turned into fractions of the scaled
 * image (centerXRatio, scaleXRatio and their Y pairs). configure reads viewWidth and viewHeight,
 * which layout fills in, so it places the crop correctly only after the first layout. The listener
 * gets onRotate from configure and a user reset, onRotateEnd after each pinch step, onCropChange
 * on finger up and onCropEnd after resetCrop.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnebex.R;

import clip.edit.CropFormat;
import app.util2.ColorUtils;

/**
 * 图片裁切框的控件
 */
public class MediaCropView extends View {
    /**
     * Receives crop and transform callbacks; it may be null, and each call site checks it before
     * use.
     */
    public CropListener listener;
    /**
     * View size, recorded by layout only while one of the two is still zero; cropBounds is centred
     * in it.
     */
    public float viewWidth;
    public float viewHeight;
    /**
     * Cached size of cropRect; measureCropWidth and measureCropHeight may cap it at the bounds
     * size, so during an edge drag it can differ from cropRect's real size.
     */
    public float cropWidth;
    public float cropHeight;
    /**
     * Area the crop may occupy: scaledWidth by scaledHeight, centred in the view.
     */
    public RectF cropBounds;
    /**
     * Current crop frame in view coordinates; drawing, hit testing and the ratio fields all derive
     * from it.
     */
    public RectF cropRect;
    /**
     * Scratch rectangle for the inset corner marks, reused on each draw to avoid allocating in
     * onDraw.
     */
    public RectF tempRect;
    /**
     * Last crop frame that had both sides of at least 120; applyFormat fits fixed-ratio formats
     * inside it, so a format switch starts from a full-size frame rather than a shrunken one.
     */
    public RectF savedCropRect;

    /**
     * Previous single-finger position; onTouchEvent resets it after each move, so handleMove gets
     * per-event deltas.
     */
    public PointF downPoint = new PointF();
    /**
     * Positions of fingers 0 and 1 at the previous pinch step; handleScale compares their distance
     * with the current one.
     */
    public PointF lastPoint = new PointF();
    public PointF secondPoint = new PointF();
    /**
     * Set by configure and cleared once a crop of at least 120 by 120 is saved; while set,
     * handleMove does not re-centre savedCropRect.
     */
    public boolean cropDirty;
    public CropFormat format = CropFormat.FORMAT_FREE;
    /**
     * Zone code from hitTest for the current gesture; handleMove and resizeByCorner switch on it.
     */
    public int touchMode;
    public Paint borderPaint;
    public Paint gridPaint;
    /**
     * Size of cropBounds: image size times currentScale, never below the image size and capped at
     * maxWidth/maxHeight.
     */
    public float scaledWidth;
    public float scaledHeight;
    /**
     * Image size at scale 1 in view units; the ratio fields divide by this size times
     * currentScale.
     */
    public float imageWidth;
    public float imageHeight;
    public float maxWidth;
    public float maxHeight;
    /**
     * Crop centre in view coordinates, recomputed after each move and format change.
     */
    public float cropCenterX;
    public float cropCenterY;
    /**
     * Crop centre as a fraction of the scaled image, where 0.5 is the image centre.
     */
    public float centerXRatio;
    public float centerYRatio;
    /**
     * Crop size as a fraction of the scaled image size; 1.0 means the crop spans the full scaled
     * image.
     */
    public float scaleXRatio;
    public float scaleYRatio;
    public Paint shadePaint;
    /**
     * Ratio of the last pinch step, or the value passed to configure; reported by notifyTransform.
     */
    public float scaleFactor = 1.0F;
    public float rotationAngle = 0.0F;
    /**
     * Accumulated zoom; handleScale multiplies into it and notifyScaleEnd floors it at 1 after
     * reporting.
     */
    public float currentScale = 1.0F;
    public float currentRotation = 0.0F;

    public MediaCropView(Context context) {
        super(context);
        initPaints(context);
    }

    public MediaCropView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context);
    }

    public MediaCropView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints(context);
    }

    /**
     * Creates the four rectangles only where they are still null and builds the three paints; each
     * constructor calls it, so the rectangles exist before layout, onDraw or configure touch them.
     */
    public final void initPaints(Context context) {
        if (this.cropRect == null) {
            this.cropRect = new RectF();
        }
        if (this.tempRect == null) {
            this.tempRect = new RectF();
        }
        if (this.cropBounds == null) {
            this.cropBounds = new RectF();
        }
        if (this.savedCropRect == null) {
            this.savedCropRect = new RectF();
        }
        // Brand-coloured paint for the thick corner marks; the 8 px stroke is why drawCornerMarks
        // insets and extends its lines.
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.FILL);
        this.borderPaint.setColor(ColorUtils.getColor(R.color.public_color_brand));
        this.borderPaint.setStrokeWidth(8.0f);
        this.gridPaint = new Paint();
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(Color.parseColor("#FFFFFF"));
        this.gridPaint.setStrokeWidth(4.0f);
        // Translucent shade drawn outside the crop frame.
        this.shadePaint = new Paint();
        this.shadePaint.setColor(Color.parseColor("#B0000000"));
        // setAlpha replaces the alpha of the parsed colour, so the shade is drawn at 150 of 255.
        this.shadePaint.setAlpha(150);
    }

    /**
     * Paints the shade as four non-overlapping rectangles: full-width bands above and below the
     * crop, and side strips only between its top and bottom, so no pixel is shaded twice and all
     * shaded areas look equally dark.
     */
    public final void drawShade(Canvas canvas) {
        float left = this.cropRect.left - 0.0f;
        float top = this.cropRect.top - 0.0f;
        float right = this.cropRect.right + 0.0f;
        float bottom = this.cropRect.bottom + 0.0f;
        canvas.drawRect(0.0f, 0.0f, this.viewWidth, top, this.shadePaint);
        canvas.drawRect(0.0f, bottom, this.viewWidth, this.viewHeight, this.shadePaint);
        canvas.drawRect(0.0f, top, left, bottom, this.shadePaint);
        canvas.drawRect(right, top, this.viewWidth, bottom, this.shadePaint);
    }

    /**
     * Draws rule-of-thirds lines plus the crop outline. For a crop 300 wide starting at x = 100,
     * the vertical lines fall at 200 and 300.
     */
    public final void drawGrid(Canvas canvas) {
        float width = this.cropRect.width() / 3.0f;
        canvas.drawLine(this.cropRect.left + width, this.cropRect.top, this.cropRect.left + width, this.cropRect.bottom, this.gridPaint);
        canvas.drawLine(this.cropRect.right - width, this.cropRect.top, this.cropRect.right - width, this.cropRect.bottom, this.gridPaint);
        float height = this.cropRect.height() / 3.0f;
        canvas.drawLine(this.cropRect.left, this.cropRect.top + height, this.cropRect.right, this.cropRect.top + height, this.gridPaint);
        canvas.drawLine(this.cropRect.left, this.cropRect.bottom - height, this.cropRect.right, this.cropRect.bottom - height, this.gridPaint);
        canvas.drawLine(this.cropRect.left, this.cropRect.top, this.cropRect.left, this.cropRect.bottom, this.gridPaint);
        canvas.drawLine(this.cropRect.right, this.cropRect.top, this.cropRect.right, this.cropRect.bottom, this.gridPaint);
        canvas.drawLine(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.top, this.gridPaint);
        canvas.drawLine(this.cropRect.left, this.cropRect.bottom, this.cropRect.right, this.cropRect.bottom, this.gridPaint);
    }

    /**
     * Draws an L-shaped mark at each corner, inset 2 px so the 8 px stroke sits over the frame
     * edge.
     */
    public final void drawCornerMarks(Canvas canvas) {
        this.tempRect.left = this.cropRect.left + 2.0f;
        this.tempRect.top = this.cropRect.top + 2.0f;
        this.tempRect.right = this.cropRect.right - 2.0f;
        this.tempRect.bottom = this.cropRect.bottom - 2.0f;
        // Each arm runs 30 px inward and starts 4 px (half the stroke width) past the corner, so
        // the two arms of a corner meet without a notch.
        canvas.drawLine(this.tempRect.left, this.tempRect.top - 4.0f, this.tempRect.left, this.tempRect.top + 30.0f, this.borderPaint);
        canvas.drawLine(this.tempRect.left - 4.0f, this.tempRect.top, this.tempRect.left + 30.0f, this.tempRect.top, this.borderPaint);
        canvas.drawLine(this.tempRect.right - 30.0f, this.tempRect.top, this.tempRect.right + 4.0f, this.tempRect.top, this.borderPaint);
        canvas.drawLine(this.tempRect.right, this.tempRect.top - 4.0f, this.tempRect.right, this.tempRect.top + 30.0f, this.borderPaint);
        canvas.drawLine(this.tempRect.right, this.tempRect.bottom - 30.0f, this.tempRect.right, this.tempRect.bottom + 4.0f, this.borderPaint);
        canvas.drawLine(this.tempRect.right - 30.0f, this.tempRect.bottom, this.tempRect.right + 4.0f, this.tempRect.bottom, this.borderPaint);
        canvas.drawLine(this.tempRect.left - 4.0f, this.tempRect.bottom, this.tempRect.left + 30.0f, this.tempRect.bottom, this.borderPaint);
        canvas.drawLine(this.tempRect.left, this.tempRect.bottom - 30.0f, this.tempRect.left, this.tempRect.bottom + 4.0f, this.borderPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: shade first, then grid, then corner marks on top.
        if (this.cropRect == null || this.tempRect == null) {
            return;
        }
        this.drawShade(canvas);
        this.drawGrid(canvas);
        this.drawCornerMarks(canvas);
    }

    public void setListener(CropListener cropListener) {
        this.listener = cropListener;
    }

    /**
     * Zooms by the change in finger spacing. With a previous distance of 200 and a current one of
     * 220, scaleFactor is 1.1 and currentScale goes from 1.0 to 1.1. The bounds become
     * imageWidth*1.1 wide, capped at maxWidth.
     */
    public final void handleScale(MotionEvent motionEvent) {
        float lastDistance = (float) Math.hypot(this.secondPoint.x - this.lastPoint.x, this.secondPoint.y - this.lastPoint.y);
        float distance = (float) Math.hypot(motionEvent.getX(1) - motionEvent.getX(0), motionEvent.getY(1) - motionEvent.getY(0));
        this.scaleFactor = distance / lastDistance;
        this.currentScale *= this.scaleFactor;
        // Below 1 the bounds stay at image size, but currentScale keeps the smaller value until
        // notifyScaleEnd raises it to 1 on finger up.
        if (this.currentScale < 1.0f) {
            // 比较小, 不能再小了, 还原为实际大小
            this.scaledWidth = this.imageWidth;
            this.scaledHeight = this.imageHeight;
        } else {
            // 比较大
            this.scaledWidth = this.imageWidth * this.currentScale;
            this.scaledHeight = this.imageHeight * this.currentScale;
            if (this.scaledWidth > this.maxWidth) {
                this.scaledWidth = this.maxWidth;
            }
            if (this.scaledHeight > this.maxHeight) {
                this.scaledHeight = this.maxHeight;
            }
        }
        // 裁切范围
        this.cropBounds.left = (this.viewWidth - this.scaledWidth) / 2.0f;
        this.cropBounds.right = (this.viewWidth + this.scaledWidth) / 2.0f;
        this.cropBounds.top = (this.viewHeight - this.scaledHeight) / 2.0f;
        this.cropBounds.bottom = (this.viewHeight + this.scaledHeight) / 2.0f;
        this.clampToBounds();
        this.applyFormat(false, this.format);
        // The crop is saved only when both sides exceed 120, so savedCropRect stays full-size.
        if (this.cropWidth > 120.0f && this.cropHeight > 120.0f) {
            this.savedCropRect.set(this.cropRect);
            this.cropDirty = false;
        }
    }

    /**
     * Reports the last pinch step; rotationAngle is the value from configure, since pinching does
     * not change it.
     */
    public final void notifyTransform() {
        if (this.listener != null) {
            this.listener.onRotateEnd(this.scaleFactor, this.rotationAngle);
        }
    }

    /**
     * Applies one move step to the crop according to touchMode. dx and dy are measured from the
     * previous event, because onTouchEvent moves downPoint after each call. A touchMode of -1
     * matches no case and changes only what clampToBounds and the ratio updates touch.
     */
    public final void handleMove(float x, float y) {
        float dx = x - this.downPoint.x;
        float dy = y - this.downPoint.y;
        switch (this.touchMode) {
            // For corners in free or reset format, the two adjoining edges move independently. In
            // fixed formats resizeByCorner gets a vertical step of dx times the format's
            // height-per-width factor, so with a factor of 0.5 a 10 px horizontal drag gives 5 px
            // vertically.
            case 0: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragTopEdge(dy);
                    this.dragLeftEdge(dx);
                    break;
                }
                this.resizeByCorner(dx, dx * this.format.getRatioHeight());
                break;
            }
            case 1: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragTopEdge(dy);
                    this.dragRightEdge(dx);
                    break;
                }
                this.resizeByCorner(dx, dx * this.format.getRatioHeight());
                break;
            }
            case 2: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragBottomEdge(dy);
                    this.dragLeftEdge(dx);
                    break;
                }
                this.resizeByCorner(dx, dx * this.format.getRatioHeight());
                break;
            }
            case 3: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragBottomEdge(dy);
                    this.dragRightEdge(dx);
                    break;
                }
                this.resizeByCorner(dx, dx * this.format.getRatioHeight());
                break;
            }
            // Edge zones move one edge; fixed formats use the Aspect variants, which also shift
            // the two perpendicular edges to keep the ratio.
            case 4: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragTopEdge(dy);
                } else {
                    this.dragTopEdgeAspect(dy);
                }
                break;
            }
            case 5: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragBottomEdge(dy);
                } else {
                    this.dragBottomEdgeAspect(dy);
                }
                break;
            }
            case 6: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragLeftEdge(dx);
                } else {
                    this.dragLeftEdgeAspect(dx);
                }
                break;
            }
            case 7: {
                if (this.format.matchesRatio(CropFormat.FORMAT_FREE) || this.format.matchesRatio(CropFormat.FORMAT_RESET)) {
                    this.dragRightEdge(dx);
                } else {
                    this.dragRightEdgeAspect(dx);
                }
                break;
            }
            // Interior drag moves the whole frame at its cached size: left and top are clamped so
            // the frame stays inside the bounds, and right and bottom are rebuilt from cropWidth
            // and cropHeight.
            case 8: {
                this.cropRect.left += dx;
                if (this.cropRect.left < this.cropBounds.left) {
                    this.cropRect.left = this.cropBounds.left;
                }
                if (this.cropRect.left > this.cropBounds.right - this.cropWidth || this.cropRect.left == this.cropBounds.right - this.cropWidth) {
                    this.cropRect.left = this.cropBounds.right - this.cropWidth;
                }
                this.cropRect.top += dy;
                if (this.cropRect.top < this.cropBounds.top) {
                    this.cropRect.top = this.cropBounds.top;
                }
                if (this.cropRect.top > this.cropBounds.bottom - this.cropHeight) {
                    this.cropRect.top = this.cropBounds.bottom - this.cropHeight;
                }
                this.cropRect.right = this.cropRect.left + this.cropWidth;
                this.cropRect.bottom = this.cropRect.top + this.cropHeight;
                break;
            }
        }
        // Converts the crop centre to a fraction of the scaled image, assuming the image is
        // centred in the view. With imageWidth 1000, currentScale 1.2 and viewWidth 1080, the
        // scaled width is 1200 and the offset is 60, so a centre at 540 gives (540 + 60) / 1200 =
        // 0.5.
        this.clampToBounds();
        this.cropCenterX = this.cropRect.left + this.cropWidth / 2.0f;
        this.centerXRatio = (this.cropCenterX + (this.imageWidth * this.currentScale - this.viewWidth) / 2.0f) / (this.imageWidth * this.currentScale);
        this.cropCenterY = this.cropRect.top + this.cropHeight / 2.0f;
        this.centerYRatio = (this.cropCenterY + (this.imageHeight * this.currentScale - this.viewHeight) / 2.0f) / (this.imageHeight * this.currentScale);
        // A crop below 120 on either side is not saved. Unless cropDirty is set, savedCropRect
        // keeps its size but is moved to the current crop centre, kept inside the bounds, so a
        // later format switch builds on the user's position.
        if (this.cropWidth < 120.0f || this.cropHeight < 120.0f) {
            if (!this.cropDirty) {
                float savedWidth = this.savedCropRect.width();
                float savedHeight = this.savedCropRect.height();
                if (this.cropCenterX - savedWidth / 2.0f < this.cropBounds.left) {
                    this.cropCenterX = this.cropBounds.left + savedWidth / 2.0f;
                }
                if (this.cropCenterX + savedWidth / 2.0f > this.cropBounds.right) {
                    this.cropCenterX = this.cropBounds.right - savedWidth / 2.0f;
                }
                if (this.cropCenterY - savedHeight / 2.0f < this.cropBounds.top) {
                    this.cropCenterY = this.cropBounds.top + savedHeight / 2.0f;
                }
                if (this.cropCenterY + savedHeight / 2.0f > this.cropBounds.bottom) {
                    this.cropCenterY = this.cropBounds.bottom - savedHeight / 2.0f;
                }
                this.savedCropRect.left = this.cropCenterX - savedWidth / 2.0f;
                this.savedCropRect.right = this.cropCenterX + savedWidth / 2.0f;
                this.savedCropRect.top = this.cropCenterY - savedHeight / 2.0f;
                this.savedCropRect.bottom = this.cropCenterY + savedHeight / 2.0f;
            }
        } else {
            this.savedCropRect.set(this.cropRect);
            this.cropDirty = false;
        }
        // Fraction of the scaled image covered by the crop. A 600 wide crop on a 1200 wide scaled
        // image gives 0.5.
        this.scaleXRatio = this.cropWidth / (this.imageWidth * this.currentScale);
        this.scaleYRatio = this.cropHeight / (this.imageHeight * this.currentScale);
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Three or more fingers are consumed but ignored, so handleScale only ever sees pointers 0
        // and 1.
        if (motionEvent.getPointerCount() > 2) {
            return true;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.setDownPoint(motionEvent.getX(), motionEvent.getY());
                this.setLastPoint(motionEvent.getX(), motionEvent.getY());
                // Keeps a scrolling parent from taking over the gesture once a finger lands on the
                // crop view.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // The zone is chosen once at touch down and kept for the whole drag, even if the
                // finger leaves that zone.
                this.touchMode = this.hitTest(motionEvent.getX(), motionEvent.getY());
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Records the starting spacing for the pinch; the first handleScale step compares
                // against it.
                this.setLastPoint(motionEvent.getX(0), motionEvent.getY(0));
                this.setSecondPoint(motionEvent.getX(1), motionEvent.getY(1));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The upper byte of the action holds the index of the finger being lifted. With
                // two fingers, Math.abs(liftedIndex - 1) maps index 0 to 1 and index 1 to 0, so the
                // remaining finger becomes the new drag origin.
                int liftedIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                this.setDownPoint(motionEvent.getX(Math.abs(liftedIndex - 1)), motionEvent.getY(Math.abs(liftedIndex - 1)));
                this.touchMode = this.hitTest(motionEvent.getX(Math.abs(liftedIndex - 1)), motionEvent.getY(Math.abs(liftedIndex - 1)));
                // The cleared second point no longer counts as part of a pinch once only one
                // finger remains.
                this.setSecondPoint(0.0f, 0.0f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // After each step the current positions become the new baseline, so each
                // scaleFactor is the ratio of one step only.
                if (motionEvent.getPointerCount() == 2) {
                    this.handleScale(motionEvent);
                    this.setLastPoint(motionEvent.getX(0), motionEvent.getY(0));
                    this.setSecondPoint(motionEvent.getX(1), motionEvent.getY(1));
                    this.notifyTransform();
                } else {
                    // downPoint is moved only after handleMove has used it, so the next event's
                    // delta starts from here.
                    this.handleMove(motionEvent.getX(), motionEvent.getY());
                    this.setDownPoint(motionEvent.getX(), motionEvent.getY());
                    this.setLastPoint(motionEvent.getX(), motionEvent.getY());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Finger up ends the gesture: the pinch points are cleared, the final crop state
                // is reported and the view is redrawn.
                this.setLastPoint(0.0f, 0.0f);
                this.setSecondPoint(0.0f, 0.0f);
                this.notifyScaleEnd();
                this.invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Maps a touch to a zone using thirds of the crop size, with 30 px of tolerance outside the
     * frame. For a 300 by 300 crop at (100, 100), the middle third (200 to 300 on both axes) gives
     * 8. A touch at (250, 80) gives 4, because y lies between 70 and 200. A touch more than 30 px
     * outside the frame gives -1. The interior is tested first, then the edge bands, then the
     * corners.
     */
    public final int hitTest(float x, float y) {
        float thirdWidth = this.cropWidth / 3.0f;
        float thirdHeight = this.cropHeight / 3.0f;
        if (x >= this.cropRect.left + thirdWidth && x <= this.cropRect.right - thirdWidth && y >= this.cropRect.top + thirdHeight && y <= this.cropRect.bottom - thirdHeight) {
            // 点击区域在裁切框的中间部分, 拖动整个裁切框
            return 8;
        }
        if (x > this.cropRect.left + thirdWidth && x < this.cropRect.right - thirdWidth) {
            if (y >= this.cropRect.top - 30.0f && y < this.cropRect.top + thirdHeight) {
                // 上边的裁切框点击范围
                return 4;
            }
            if (y > this.cropRect.bottom - thirdHeight && y <= this.cropRect.bottom + 30.0f) {
                // 下边的裁切框点击范围
                return 5;
            }
        }
        if (y > this.cropRect.top + thirdHeight && y < this.cropRect.bottom - thirdHeight) {
            if (x >= this.cropRect.left - 30.0f && x < this.cropRect.left + thirdWidth) {
                // 左边的裁切框点击范围
                return 6;
            }
            if (x > this.cropRect.right - thirdWidth && x <= this.cropRect.right + 30.0f) {
                // 右边的裁切框点击范围
                return 7;
            }
        }
        if (x >= this.cropRect.left - 30.0f && x <= this.cropRect.left + thirdWidth && y > this.cropRect.top - 30.0f && y < this.cropRect.top + thirdHeight) {
            // 点击区域在裁切框左上角
            return 0;
        }
        if (x > this.cropRect.right - thirdWidth && x <= this.cropRect.right + 30.0f && y >= this.cropRect.top - 30.0f && y < this.cropRect.top + thirdHeight) {
            // 点击区域在裁切框右上角
            return 1;
        }
        if (x >= this.cropRect.left - 30.0f && x <= this.cropRect.left + thirdWidth && y > this.cropRect.bottom - thirdHeight && y <= this.cropRect.bottom + 30.0f) {
            // 点击区域在裁切框左下角
            return 2;
        }
        if (x > this.cropRect.right - thirdWidth && x <= this.cropRect.right + 30.0f && y > this.cropRect.bottom - thirdHeight && y < this.cropRect.bottom + 30.0f) {
            // 点击区域在裁切框右下角
            return 3;
        }
        return -1;
    }

    public final void setDownPoint(float x, float y) {
        this.downPoint.x = x;
        this.downPoint.y = y;
    }

    public final void setLastPoint(float x, float y) {
        this.lastPoint.x = x;
        this.lastPoint.y = y;
    }

    public final void setSecondPoint(float x, float y) {
        this.secondPoint.x = x;
        this.secondPoint.y = y;
    }

    /**
     * Restores a crop from stored parameters. It sets the transform and ratio fields, places the
     * crop centre in view coordinates, sizes the crop from the image size and the scale ratios,
     * rebuilds the bounds, and asks the listener to apply any non-identity scale or rotation.
     */
    public void configure(float imageWidth, float imageHeight, float maxWidth, float maxHeight, float centerXRatio, float centerYRatio, float scaleXRatio, float scaleYRatio,
                          float scaleFactor, float rotationAngle, CropFormat format) {
        this.rotationAngle = rotationAngle;
        this.scaleFactor = scaleFactor;
        this.currentRotation = this.rotationAngle;
        this.currentScale = this.scaleFactor;
        this.centerXRatio = centerXRatio;
        this.centerYRatio = centerYRatio;
        this.scaleXRatio = scaleXRatio;
        this.scaleYRatio = scaleYRatio;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (format != null) {
            this.format = format;
        }
        // The bounds use the max size when the scaled image exceeds it, and otherwise the unscaled
        // image size.
        if (imageWidth * scaleFactor > maxWidth) {
            this.scaledWidth = maxWidth;
        } else {
            this.scaledWidth = imageWidth;
        }
        if (imageHeight * scaleFactor > maxHeight) {
            this.scaledHeight = maxHeight;
        } else {
            this.scaledHeight = imageHeight;
        }
        // When the scaled image is wider than the view, the ratio is applied to the view width
        // directly. Otherwise it is offset into the centred image: with viewWidth 1080, imageWidth
        // 800, scale 1 and ratio 0.5, the centre is 140 + 400 = 540.
        if (imageWidth * scaleFactor > this.viewWidth) {
            this.cropCenterX = centerXRatio * this.viewWidth;
        } else {
            this.cropCenterX = (this.viewWidth - imageWidth * scaleFactor) / 2.0f + centerXRatio * imageWidth * scaleFactor;
        }
        if (imageHeight * scaleFactor > this.viewHeight) {
            this.cropCenterY = centerYRatio * this.viewHeight;
        } else {
            this.cropCenterY = (this.viewHeight - imageHeight * scaleFactor) / 2.0f + centerYRatio * imageHeight * scaleFactor;
        }
        if (this.cropRect == null) {
            this.cropRect = new RectF();
        }
        if (this.tempRect == null) {
            this.tempRect = new RectF();
        }
        if (this.cropBounds == null) {
            this.cropBounds = new RectF();
        }
        if (this.savedCropRect == null) {
            this.savedCropRect = new RectF();
        }
        this.cropRect.left = this.cropCenterX - imageWidth * scaleXRatio / 2.0f;
        this.cropRect.right = this.cropCenterX + imageWidth * scaleXRatio / 2.0f;
        this.cropRect.top = this.cropCenterY - imageHeight * scaleYRatio / 2.0f;
        this.cropRect.bottom = this.cropCenterY + imageHeight * scaleYRatio / 2.0f;
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
        // A crop under 120 on both sides is grown to 120 wide with its aspect kept, and the ratios
        // are scaled by the same factor. For example, 60 by 30 becomes 120 by 60, and scaleXRatio
        // and scaleYRatio double.
        if (this.cropWidth < 120.0f && this.cropHeight < 120.0f) {
            this.cropRect.left -= (120.0f - this.cropWidth) / 2.0f;
            this.cropRect.right += (120.0f - this.cropWidth) / 2.0f;
            this.cropRect.top = this.cropCenterY - imageHeight * scaleYRatio / (imageWidth * scaleXRatio) * 120.0f / 2.0f;
            this.cropRect.bottom = this.cropCenterY + imageHeight * scaleYRatio / (imageWidth * scaleXRatio) * 120.0f / 2.0f;
            this.scaleXRatio *= this.cropRect.width() / this.cropWidth;
            this.scaleYRatio *= this.cropRect.height() / this.cropHeight;
            this.cropWidth = this.cropRect.width();
            this.cropHeight = this.cropRect.height();
        }
        this.cropBounds.left = (this.viewWidth - this.scaledWidth) / 2.0f;
        this.cropBounds.top = (this.viewHeight - this.scaledHeight) / 2.0f;
        this.cropBounds.right = (this.viewWidth + this.scaledWidth) / 2.0f;
        this.cropBounds.bottom = (this.viewHeight + this.scaledHeight) / 2.0f;
        // The saved frame starts as the whole bounds, and cropDirty stays set until a real crop of
        // at least 120 by 120 is saved.
        this.savedCropRect.set(this.cropBounds);
        this.cropDirty = true;
        if (this.listener != null && (scaleFactor != 1.0f || rotationAngle != 0.0f)) {
            this.listener.onRotate(scaleFactor, rotationAngle);
        }
        this.invalidate();
    }

    /**
     * Applies a format, then reports the resulting scale, rotation and crop fractions through
     * onCropEnd.
     */
    public void resetCrop(boolean userChosen, CropFormat newFormat) {
        if (this.cropRect == null) {
            this.cropRect = new RectF();
        }
        if (this.cropBounds == null) {
            this.cropBounds = new RectF();
        }
        if (this.savedCropRect == null) {
            this.savedCropRect = new RectF();
        }
        this.applyFormat(userChosen, newFormat);
        if (this.listener != null) {
            this.listener.onCropEnd(this.currentScale, this.currentRotation, this.centerXRatio, this.centerYRatio, this.scaleXRatio, this.scaleYRatio);
        }
        this.invalidate();
    }

    /**
     * The flag userChosen is set only for a user-chosen format. With RESET it undoes the view transform and
     * makes the crop fill the bounds.
     */
    public final void applyFormat(boolean userChosen, CropFormat newFormat) {
        if (newFormat != null) {
            this.format = newFormat;
        }
        switch (this.format) {
            // Only a user-chosen reset with a listener undoes the transform: the listener gets the
            // inverse scale and the rotation that completes a full turn. With currentScale 2 and
            // currentRotation 90, onRotate receives 0.5 and 270.
            case FORMAT_RESET: {
                if (this.listener != null && userChosen) {
                    this.scaledWidth = this.imageWidth;
                    this.scaledHeight = this.imageHeight;
                    this.listener.onRotate(1.0f / this.currentScale, 360.0f - this.currentRotation);
                    this.currentScale = 1.0f;
                    this.currentRotation = 0.0f;
                }
                break;
            }
        }
        // The bounds are always rebuilt here, so a reset's unscaled size takes effect.
        this.cropBounds.left = (this.viewWidth - this.scaledWidth) / 2.0f;
        this.cropBounds.top = (this.viewHeight - this.scaledHeight) / 2.0f;
        this.cropBounds.right = (this.viewWidth + this.scaledWidth) / 2.0f;
        this.cropBounds.bottom = (this.viewHeight + this.scaledHeight) / 2.0f;
        // A user-chosen reset makes the crop fill the bounds and returns with centred, full-size
        // fractions, skipping the ratio fitting below.
        if (userChosen && newFormat != null && newFormat.matchesRatio(CropFormat.FORMAT_RESET)) {
            this.cropRect.set(this.cropBounds);
            this.savedCropRect.set(this.cropRect);
            this.cropDirty = false;
            this.centerXRatio = 0.5f;
            this.centerYRatio = 0.5f;
            this.scaleXRatio = 1.0f;
            this.scaleYRatio = 1.0f;
            this.cropWidth = this.cropRect.width();
            this.cropHeight = this.cropRect.height();
            return;
        }
        // For fixed formats, the crop becomes the largest rectangle of that ratio centred inside
        // savedCropRect. Free and reset formats match no case and keep the clamped crop.
        this.clampToBounds();
        float savedWidth = this.savedCropRect.width();
        float savedHeight = this.savedCropRect.height();
        float savedRatio = savedWidth / savedHeight;
        switch (this.format) {
            case FORMAT_45: {
                // When the saved frame is wider than the format, its width is trimmed evenly on
                // both sides; otherwise its height is trimmed. For a 400 by 300 frame and a ratio
                // width of 1, 100 px is cut from the width, 50 per side, giving 300 by 300.
                if (savedRatio > CropFormat.FORMAT_45.getRatioWidth()) {
                    float trimWidth = savedWidth - savedHeight * CropFormat.FORMAT_45.getRatioWidth();
                    this.cropRect.left = this.savedCropRect.left + trimWidth / 2.0f;
                    this.cropRect.right = this.savedCropRect.right - trimWidth / 2.0f;
                    this.cropRect.top = this.savedCropRect.top;
                    this.cropRect.bottom = this.savedCropRect.bottom;
                    break;
                }
                float trimHeight = savedHeight - savedWidth * CropFormat.FORMAT_45.getRatioHeight();
                this.cropRect.top = this.savedCropRect.top + trimHeight / 2.0f;
                this.cropRect.bottom = this.savedCropRect.bottom - trimHeight / 2.0f;
                this.cropRect.left = this.savedCropRect.left;
                this.cropRect.right = this.savedCropRect.right;
                break;
            }
            case FORMAT_54: {
                if (savedRatio > CropFormat.FORMAT_54.getRatioWidth()) {
                    float trimWidth = savedWidth - savedHeight * CropFormat.FORMAT_54.getRatioWidth();
                    this.cropRect.left = this.savedCropRect.left + trimWidth / 2.0f;
                    this.cropRect.right = this.savedCropRect.right - trimWidth / 2.0f;
                    this.cropRect.top = this.savedCropRect.top;
                    this.cropRect.bottom = this.savedCropRect.bottom;
                    break;
                }
                float trimHeight = savedHeight - savedWidth * CropFormat.FORMAT_54.getRatioHeight();
                this.cropRect.top = this.savedCropRect.top + trimHeight / 2.0f;
                this.cropRect.bottom = this.savedCropRect.bottom - trimHeight / 2.0f;
                this.cropRect.left = this.savedCropRect.left;
                this.cropRect.right = this.savedCropRect.right;
                break;
            }
            case FORMAT_169: {
                if (savedRatio > CropFormat.FORMAT_169.getRatioWidth()) {
                    float trimWidth = savedWidth - savedHeight * CropFormat.FORMAT_169.getRatioWidth();
                    this.cropRect.left = this.savedCropRect.left + trimWidth / 2.0f;
                    this.cropRect.right = this.savedCropRect.right - trimWidth / 2.0f;
                    this.cropRect.top = this.savedCropRect.top;
                    this.cropRect.bottom = this.savedCropRect.bottom;
                    break;
                }
                float trimHeight = savedHeight - savedWidth * CropFormat.FORMAT_169.getRatioHeight();
                this.cropRect.top = this.savedCropRect.top + trimHeight / 2.0f;
                this.cropRect.bottom = this.savedCropRect.bottom - trimHeight / 2.0f;
                this.cropRect.left = this.savedCropRect.left;
                this.cropRect.right = this.savedCropRect.right;
                break;
            }
            case FORMAT_916: {
                if (savedRatio > CropFormat.FORMAT_916.getRatioWidth()) {
                    float trimWidth = savedWidth - savedHeight * CropFormat.FORMAT_916.getRatioWidth();
                    this.cropRect.left = this.savedCropRect.left + trimWidth / 2.0f;
                    this.cropRect.right = this.savedCropRect.right - trimWidth / 2.0f;
                    this.cropRect.top = this.savedCropRect.top;
                    this.cropRect.bottom = this.savedCropRect.bottom;
                    break;
                }
                float trimHeight = savedHeight - savedWidth * CropFormat.FORMAT_916.getRatioHeight();
                this.cropRect.top = this.savedCropRect.top + trimHeight / 2.0f;
                this.cropRect.bottom = this.savedCropRect.bottom - trimHeight / 2.0f;
                this.cropRect.left = this.savedCropRect.left;
                this.cropRect.right = this.savedCropRect.right;
                break;
            }
            case FORMAT_11: {
                if (savedRatio > CropFormat.FORMAT_11.getRatioWidth()) {
                    float trimWidth = savedWidth - savedHeight * CropFormat.FORMAT_11.getRatioWidth();
                    this.cropRect.left = this.savedCropRect.left + trimWidth / 2.0f;
                    this.cropRect.right = this.savedCropRect.right - trimWidth / 2.0f;
                    this.cropRect.top = this.savedCropRect.top;
                    this.cropRect.bottom = this.savedCropRect.bottom;
                    break;
                }
                float trimHeight = savedHeight - savedWidth * CropFormat.FORMAT_11.getRatioHeight();
                this.cropRect.top = this.savedCropRect.top + trimHeight / 2.0f;
                this.cropRect.bottom = this.savedCropRect.bottom - trimHeight / 2.0f;
                this.cropRect.left = this.savedCropRect.left;
                this.cropRect.right = this.savedCropRect.right;
                break;
            }
        }
        // The crop centre and size fractions are recomputed with the same formulas as handleMove.
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
        this.cropCenterX = this.cropRect.left + this.cropWidth / 2.0f;
        this.centerXRatio = (this.cropCenterX + (this.imageWidth * this.currentScale - this.viewWidth) / 2.0f) / (this.imageWidth * this.currentScale);
        this.cropCenterY = this.cropRect.top + this.cropHeight / 2.0f;
        this.centerYRatio = (this.cropCenterY + (this.imageHeight * this.currentScale - this.viewHeight) / 2.0f) / (this.imageHeight * this.currentScale);
        this.scaleXRatio = this.cropWidth / (this.imageWidth * this.currentScale);
        this.scaleYRatio = this.cropHeight / (this.imageHeight * this.currentScale);
    }

    /**
     * Moves the two edges at the touched corner. The signs are chosen so that dragging a corner
     * outward grows both of its edges. The step is tried on a copy and rejected whole if both
     * sides would fall below 120 or any edge would leave the bounds; the crop then stays
     * unchanged.
     */
    public final void resizeByCorner(float dx, float dy) {
        RectF rectF = new RectF();
        rectF.set(this.cropRect);
        switch (this.touchMode) {
            case 0: {
                rectF.top += dy;
                rectF.left += dx;
                break;
            }
            case 1: {
                rectF.top -= dy;
                rectF.right += dx;
                break;
            }
            case 2: {
                rectF.bottom -= dy;
                rectF.left += dx;
                break;
            }
            case 3: {
                rectF.bottom += dy;
                rectF.right += dx;
                break;
            }
        }
        if (rectF.bottom - rectF.top < 120.0f && rectF.right - rectF.left < 120.0f) {
            return;
        }
        if (rectF.left < this.cropBounds.left || rectF.right > this.cropBounds.right || rectF.top < this.cropBounds.top || rectF.bottom > this.cropBounds.bottom) {
            return;
        }
        this.cropRect.set(rectF);
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Pulls each edge back inside the bounds. If that leaves an empty or inverted rectangle, the
     * crop falls back to the whole bounds, and the cached size is refreshed.
     */
    public final void clampToBounds() {
        if (this.cropRect.left < this.cropBounds.left) {
            this.cropRect.left = this.cropBounds.left;
        }
        if (this.cropRect.right > this.cropBounds.right) {
            this.cropRect.right = this.cropBounds.right;
        }
        if (this.cropRect.top < this.cropBounds.top) {
            this.cropRect.top = this.cropBounds.top;
        }
        if (this.cropRect.bottom > this.cropBounds.bottom) {
            this.cropRect.bottom = this.cropBounds.bottom;
        }
        if (this.cropRect.isEmpty()) {
            this.cropRect.set(this.cropBounds);
        }
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Reports the crop at the end of a gesture, then raises currentScale to 1 if a pinch took it
     * lower. The floor is applied only when a listener is set.
     */
    public final void notifyScaleEnd() {
        if (this.listener != null) {
            this.listener.onCropChange(this.currentScale, this.currentRotation, this.centerXRatio, this.centerYRatio, this.scaleXRatio, this.scaleYRatio);
            if (this.currentScale <= 1.0f) {
                this.currentScale = 1.0f;
            }
        }
    }

    /**
     * measureCropWidth must run before the clamp, because clampLeft decides on the 120 px
     * minimum from cropWidth as measured after the drag.
     */
    public final void dragLeftEdge(float delta) {
        // Example: with right at 400, dragging left to 330 measures a width of 70, so clampLeft
        // sets left to 280 and the width back to 120.
        this.cropRect.left += delta;
        measureCropWidth();
        clampLeft();
    }

    /**
     * Same steps as dragLeftEdge: the width is measured after the drag and before clampRight.
     */
    public final void dragRightEdge(float delta) {
        this.cropRect.right += delta;
        measureCropWidth();
        clampRight();
    }

    /**
     * The bounds check runs first, then the 120 px minimum, which is anchored at the fixed left
     * edge.
     */
    public final void clampRight() {
        if (this.cropRect.right > this.cropBounds.right) {
            this.cropRect.right = this.cropBounds.right;
        }
        if (this.cropWidth < 120.0f) {
            this.cropRect.right = this.cropRect.left + 120.0f;
        }
    }

    /**
     * Moves the right edge, with the step limited so it stops at the bounds. The top and bottom
     * then shift equally so that height equals width times the format's height factor. For a 200
     * by 200 crop with a factor of 1, a 20 px step gives a new width of 220 and an edge shift of
     * -10, so the crop becomes 220 by 220 and stays centred vertically. Steps that leave both
     * sides under 120 or cross the bounds are dropped.
     */
    public final void dragRightEdgeAspect(float delta) {
        if (this.cropRect.right + delta > this.cropBounds.right) {
            delta = this.cropBounds.right - this.cropRect.right;
        }
        RectF tmpRect = new RectF();
        tmpRect.set(this.cropRect);
        tmpRect.right += delta;
        float edgeWidth = (tmpRect.height() - tmpRect.width() * this.format.getRatioHeight()) / 2.0f;
        tmpRect.top += edgeWidth;
        tmpRect.bottom -= edgeWidth;
        if (tmpRect.bottom - tmpRect.top < 120.0f && tmpRect.right - tmpRect.left < 120.0f) {
            return;
        }
        if (tmpRect.left < this.cropBounds.left || tmpRect.right > this.cropBounds.right || tmpRect.top < this.cropBounds.top || tmpRect.bottom > this.cropBounds.bottom) {
            return;
        }
        this.cropRect.set(tmpRect);
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Mirror of dragRightEdgeAspect for the bottom edge: the width follows the new height times
     * the format's width ratio, split evenly between left and right.
     */
    public final void dragBottomEdgeAspect(float delta) {
        if (this.cropRect.bottom + delta > this.cropBounds.bottom) {
            delta = this.cropBounds.bottom - this.cropRect.bottom;
        }
        RectF tmpRect = new RectF();
        tmpRect.set(this.cropRect);
        tmpRect.bottom += delta;
        float edgeWidth = (tmpRect.width() - tmpRect.height() * this.format.getRatioWidth()) / 2.0f;
        tmpRect.left += edgeWidth;
        tmpRect.right -= edgeWidth;
        if (tmpRect.bottom - tmpRect.top < 120.0f && tmpRect.right - tmpRect.left < 120.0f) {
            return;
        }
        if (tmpRect.left < this.cropBounds.left || tmpRect.right > this.cropBounds.right || tmpRect.top < this.cropBounds.top || tmpRect.bottom > this.cropBounds.bottom) {
            return;
        }
        this.cropRect.set(tmpRect);
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Moves the top edge, measures the height, then clampTop enforces the bounds and the 120 px
     * minimum against the fixed bottom edge.
     */
    public final void dragTopEdge(float delta) {
        this.cropRect.top += delta;
        measureCropHeight();
        clampTop();
    }

    /**
     * The step is limited so the top edge stops at the bounds. The left and right edges then shift
     * evenly so the width matches the new height times the width ratio, and the result is rejected
     * under the same size and bounds rules as the other Aspect drags.
     */
    public final void dragTopEdgeAspect(float delta) {
        if (this.cropRect.top + delta < this.cropBounds.top) {
            delta = this.cropBounds.top - this.cropRect.top;
        }
        RectF tmpRect = new RectF();
        tmpRect.set(this.cropRect);
        tmpRect.top += delta;
        float edgeWidth = (tmpRect.width() - tmpRect.height() * this.format.getRatioWidth()) / 2.0f;
        tmpRect.left += edgeWidth;
        tmpRect.right -= edgeWidth;
        if (tmpRect.bottom - tmpRect.top < 120.0f && tmpRect.right - tmpRect.left < 120.0f) {
            return;
        }
        if (tmpRect.left < this.cropBounds.left || tmpRect.right > this.cropBounds.right || tmpRect.top < this.cropBounds.top || tmpRect.bottom > this.cropBounds.bottom) {
            return;
        }
        this.cropRect.set(tmpRect);
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Left-edge counterpart of dragRightEdgeAspect: the top and bottom shift evenly to keep the
     * height factor.
     */
    public final void dragLeftEdgeAspect(float delta) {
        if (this.cropRect.left + delta < this.cropBounds.left) {
            delta = this.cropBounds.left - this.cropRect.left;
        }
        RectF tmpRect = new RectF();
        tmpRect.set(this.cropRect);
        tmpRect.left += delta;
        float edgeWidth = (tmpRect.height() - tmpRect.width() * this.format.getRatioHeight()) / 2.0f;
        tmpRect.top += edgeWidth;
        tmpRect.bottom -= edgeWidth;
        if (tmpRect.bottom - tmpRect.top < 120.0f && tmpRect.right - tmpRect.left < 120.0f) {
            return;
        }
        if (tmpRect.left < this.cropBounds.left || tmpRect.right > this.cropBounds.right || tmpRect.top < this.cropBounds.top || tmpRect.bottom > this.cropBounds.bottom) {
            return;
        }
        this.cropRect.set(tmpRect);
        this.cropWidth = this.cropRect.width();
        this.cropHeight = this.cropRect.height();
    }

    /**
     * Moves the bottom edge, then measures and clamps it in the same order as dragTopEdge.
     */
    public final void dragBottomEdge(float delta) {
        this.cropRect.bottom += delta;
        measureCropHeight();
        clampBottom();
    }

    /**
     * The minimum height is anchored at the top edge, so a too-short crop grows downward.
     */
    public final void clampBottom() {
        if (this.cropRect.bottom > this.cropBounds.bottom) {
            this.cropRect.bottom = this.cropBounds.bottom;
        }
        if (this.cropHeight < 120.0f) {
            this.cropRect.bottom = this.cropRect.top + 120.0f;
        }
    }

    /**
     * The minimum width is anchored at the right edge, so a too-narrow crop grows leftward.
     */
    public final void clampLeft() {
        if (this.cropRect.left < this.cropBounds.left) {
            this.cropRect.left = this.cropBounds.left;
        }
        if (this.cropWidth < 120.0f) {
            this.cropRect.left = this.cropRect.right - 120.0f;
        }
    }

    /**
     * The minimum height is anchored at the bottom edge, so a too-short crop grows upward.
     */
    public final void clampTop() {
        if (this.cropRect.top < this.cropBounds.top) {
            this.cropRect.top = this.cropBounds.top;
        }
        if (this.cropHeight < 120.0f) {
            this.cropRect.top = this.cropRect.bottom - 120.0f;
        }
    }

    /**
     * Caps the cached width at the bounds width, so a drag past the bounds does not count as a
     * wider crop when the clamp checks its minimum.
     */
    private void measureCropWidth() {
        this.cropWidth = this.cropRect.width();
        if (this.cropWidth > this.cropBounds.width()) {
            this.cropWidth = this.cropBounds.width();
        }
    }

    /**
     * Height counterpart of measureCropWidth, capped at the bounds height.
     */
    private void measureCropHeight() {
        this.cropHeight = this.cropRect.height();
        if (this.cropHeight > this.cropBounds.height()) {
            this.cropHeight = this.cropBounds.height();
        }
    }

    /**
     * Only the first layout with a non-zero size sets the view size and resets both the crop and
     * the bounds to the whole view; later layouts keep the user's crop.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        if (this.viewHeight == 0.0f || this.viewWidth == 0.0f) {
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
            this.cropRect.left = 0.0f;
            this.cropRect.top = 0.0f;
            this.cropRect.right = this.getWidth();
            this.cropRect.bottom = this.getHeight();
            this.cropWidth = this.cropRect.width();
            this.cropHeight = this.cropRect.height();
            this.cropBounds.left = 0.0f;
            this.cropBounds.top = 0.0f;
            this.cropBounds.right = this.getWidth();
            this.cropBounds.bottom = this.getHeight();
        }
    }

    /**
     * Callbacks to the host that applies the transform and stores the crop, all carrying scale,
     * rotation and, where present, the crop centre and size as fractions of the scaled image.
     */
    public interface CropListener {
        /**
         * Asks the host to apply a scale and rotation: the stored transform from configure, or its
         * inverse on a user reset.
         */
        void onRotate(float scaleFactor, float rotationAngle);

        /**
         * Sent on finger up with the crop state at the end of the gesture.
         */
        void onCropChange(float scaleFactor, float rotationAngle, float centerXRatio, float centerYRatio, float scaleXRatio, float scaleYRatio);

        /**
         * Sent after resetCrop has applied a format.
         */
        void onCropEnd(float scaleFactor, float rotationAngle, float centerXRatio, float centerYRatio, float scaleXRatio, float scaleYRatio);

        /**
         * Sent after each pinch step with that step's scale ratio.
         */
        void onRotateEnd(float scaleFactor, float rotationAngle);
    }
}
