/*
 * A card view whose height follows its measured width. After the normal card measurement, it sets
 * the height to the width times aspectRatio and also writes that height into its layout params.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class AspectRatioCardView extends CardView {

    /**
     * The height-to-width multiplier. A value of zero or below keeps the card's normal
     * measurement. At 1.78, a card 400 px wide becomes 712 px tall.
     */
    public float aspectRatio = 1.78f;

    public AspectRatioCardView(Context context) {
        this(context, null);
    }

    public AspectRatioCardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // androidx.cardview.widget.CardView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.aspectRatio > 0.0f) {
            // The cast drops the fraction: 401 × 1.78 = 713.78, which becomes 713.
            int measuredHeight = (int) (((float) getMeasuredWidth()) * this.aspectRatio);
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = measuredHeight;
            setLayoutParams(layoutParams);
        }
    }
}
