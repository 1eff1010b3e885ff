/*
 * A SurfaceView whose measured width and height can each be pinned to a fixed pixel value through
 * setFixedSize, falling back per axis to the size offered by the parent's measure spec.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView {
    /**
     * Pixel sizes; a value of 0 or less means that axis takes the spec size.
     */
    public float fixedWidth;
    public float fixedHeight;

    public MySurfaceView(Context context) {
        super(context);
    }

    /**
     * Only stores the values; they apply at the next measure pass, since no relayout is requested
     * here.
     */
    public void setFixedSize(float width,float height) {
        fixedWidth=width;
        fixedHeight=height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: fixed 720.6 x 0 under a 1080 x 1920 spec measures 720 x 1920; the float is
        // truncated, and the spec mode is ignored, with only its size used.
        setMeasuredDimension(fixedWidth>0?(int)fixedWidth:width,fixedHeight>0?(int)fixedHeight:height);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
