/*
 * Extends RecyclerView with a canScroll switch that decides whether the list may take over touch
 * gestures from its children. The switch starts true in every constructor and is changed through
 * setCanScroll.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.extract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ExtractAudioRecyclerView extends RecyclerView {

    public boolean canScroll;

    public ExtractAudioRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.canScroll = true;
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false never intercepts, so a drag that begins on a child stays with that child
        // instead of scrolling the list.
        if (this.canScroll) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }


    public ExtractAudioRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.canScroll = true;
    }


    public ExtractAudioRecyclerView(Context context) {
        super(context);
        this.canScroll = true;
    }
}
