/*
 * An ImageView that can be forced to a given pixel size through setScaledSize. While both
 * dimensions are positive they replace the measured size; otherwise normal ImageView measurement
 * applies.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ScaleImageView extends ImageView {

    public int scaledWidth = 0;
    public int scaledHeight = 0;
    public ScaleImageView(Context context) {
        super(context);
    }
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScaleImageView(android.content.Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An unchanged size does nothing; a changed size triggers a relayout and a redraw.
     */
    public void setScaledSize(int w, int h){
        if (scaledWidth!=w || scaledHeight!= h){
            scaledWidth = w;
            scaledHeight = h;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both must be positive: for example, (300, 0) falls back to the size ImageView measured
        // from the specs.
        if (scaledWidth>0 && scaledHeight>0){
            setMeasuredDimension(scaledWidth,scaledHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
