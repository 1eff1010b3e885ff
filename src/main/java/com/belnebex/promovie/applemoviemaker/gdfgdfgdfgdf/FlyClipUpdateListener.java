/*
 * Interpolates four layout values linearly, each between its start and end, as the animated value
 * runs. The same LayoutParams object is mutated and set again on the activity's flyImageView on
 * every frame.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import app.util.LayoutUtils;

/**
 * Moves and resizes the picker's flying cover from its list cell to the template slot as the
 * animator runs from 0 to 1.
 */
public class FlyClipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AddiMovieActivity activity;
    public final FrameLayout.LayoutParams params;
    public final int leftStart, leftEnd, topStart, topEnd, widthStart, widthEnd, heightStart, heightEnd;

    public FlyClipUpdateListener(AddiMovieActivity activity, FrameLayout.LayoutParams params, int leftStart, int leftEnd,
                                 int topStart, int topEnd, int widthStart, int widthEnd, int heightStart, int heightEnd) {
        this.activity = activity;
        this.params = params;
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.topStart = topStart;
        this.topEnd = topEnd;
        this.widthStart = widthStart;
        this.widthEnd = widthEnd;
        this.heightStart = heightStart;
        this.heightEnd = heightEnd;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values; an Integer here makes this cast throw
        // ClassCastException.
        float fraction = (float) animation.getAnimatedValue();
        // Example: with leftStart 40, leftEnd 200 and a fraction of 0.25, the margin is 40 + 160 ×
        // 0.25 = 80. The int cast drops fractional pixels.
        int margin = (int) (leftStart + (leftEnd - leftStart) * fraction);
        // In right-to-left layouts the same offset goes to the end margin, so the cover follows
        // the mirrored positions.
        if (LayoutUtils.isRtl()) {
            params.setMarginEnd(margin);
        } else {
            params.setMarginStart(margin);
        }
        params.topMargin = (int) (topStart + (topEnd - topStart) * fraction);
        params.width = (int) (widthStart + (widthEnd - widthStart) * fraction);
        params.height = (int) (heightStart + (heightEnd - heightStart) * fraction);
        // Setting params again triggers a new layout pass; frames that arrive after the view is
        // gone do nothing.
        if (activity.flyImageView != null) {
            activity.flyImageView.setLayoutParams(params);
        }
    }
}
