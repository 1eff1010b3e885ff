/*
 * Draws a progress overlay over the part of the view the image actually covers. It draws a band
 * from the image's left edge to the progress point, a white handle 1dp wide at that point and an
 * optional cover band from the handle to the right edge. onDraw reads the image matrix's
 * translation and scale to locate the drawable, then paints the three rectangles over the image.
 * Setters store their value and call postInvalidate, so they can be called off the UI thread.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.ScreenUtils;

/**
 * 带进度的ImageView
 */
public class ProgressImageView extends AppCompatImageView {

    public Paint progressPaint;
    public Paint coverPaint;
    public Paint whitePaint;
    /**
     * Fraction of the drawn width, expected in 0..1 and not clamped; 0 or less skips the progress
     * band.
     */
    public float progress;
    /**
     * While both are 0 the band uses progressPaint's solid colour; otherwise a horizontal gradient
     * between them.
     */
    public int gradientStart, gradientEnd;
    /**
     * 0 turns the cover band off.
     */
    public int coverColor;
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handle width in pixels, equal to 1dp.
     */
    public int handleWidth;


    public ProgressImageView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public final void initPaints() {
        progressPaint = new Paint();
        // Default band colour is half-transparent black.
        progressPaint.setColor(Color.parseColor("#80000000"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(3);
        progressPaint.setStyle(Paint.Style.FILL);

        coverPaint = new Paint();
        coverPaint.setAntiAlias(true);
        coverPaint.setStrokeWidth(3);
        coverPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        coverPaint.setAntiAlias(true);
        coverPaint.setStyle(Paint.Style.FILL);
		
		handleWidth=ScreenUtils.dpToPx(getContext(),1);
    }

    /**
     * The last two parameters are the right and bottom coordinates passed to drawRect, not sizes.
     */
    public final void drawProgress(Canvas canvas, float x, float y, float width, float height) {
        if (progress <= 0) return;
        int count = canvas.save();
        if (gradientStart != 0 || gradientEnd != 0) {
            // The gradient runs from canvas x 0 to the band's right edge and is rebuilt on every
            // draw.
            Shader shader = new LinearGradient(0, 0, width, 0, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
            progressPaint.setShader(shader);
        }
        canvas.drawRect(x, y, width, height, progressPaint);
        canvas.restoreToCount(count);
    }

    public final void drawCover(Canvas canvas, float x, float y, float width, float height) {
        if (coverColor == 0) return;
        int count = canvas.save();
        canvas.drawRect(x, y, width, height, coverPaint);
        canvas.restoreToCount(count);
    }

    public final void drawHandle(Canvas canvas, float x, float y, float width, float height) {
        int count = canvas.save();
        canvas.drawRect(x, y, width, height, whitePaint);
        canvas.restoreToCount(count);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Index 2 is the x translation and index 5 the y translation, which give the drawable's
        // top-left corner inside the view.
        float[] matrixs = getImageMatrixValues();
        float[] drawnSize = computeDrawnSize(matrixs);
        float left = matrixs[2];
        float top = matrixs[5];
        float width = drawnSize[0];
        float height = drawnSize[1];

        float right = left + width;
        // Example: left 10, width 200, progress 0.5 and handle 3 give progressX 107; the band
        // covers 10..107, the handle 107..110 and the cover 110..210.
        float progressX = left + width * progress - handleWidth;
        float bottom = top + height;
        canvas.setDrawFilter(drawFilter);
        drawProgress(canvas, left, top, progressX, bottom);
        drawHandle(canvas, progressX, top, progressX + handleWidth, bottom);
        drawCover(canvas, progressX + handleWidth, top, right, bottom);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
        postInvalidate();
    }

    public void setCoverColor(int color) {
        this.coverColor = color;
        coverPaint.setColor(color);
        postInvalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    private float[] getImageMatrixValues() {
        Matrix matrix = getImageMatrix();
        // getValues fills the first nine entries of the array.
        float[] values = new float[10];
        matrix.getValues(values);
        return values;
    }

    public final float[] computeDrawnSize(float[] matrixs) {
        float[] drawnSize = new float[2];
        Drawable drawable = getDrawable();
        // Without a drawable both sizes stay 0, so the overlay collapses to the image matrix's
        // origin.
        if (drawable != null) {
            // Drawable bounds times the matrix scale give the on-screen size; rotation and skew in
            // the matrix are not taken into account.
            int w = drawable.getBounds().width();
            int h = drawable.getBounds().height();
            float scaleX = matrixs[Matrix.MSCALE_X];
            float scaleY = matrixs[Matrix.MSCALE_Y];
            drawnSize[0] = w * scaleX;
            drawnSize[1] = h * scaleY;
        }
        return drawnSize;
    }
}
