package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NonScrollLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public NonScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NonScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean D() {
        return false;
    }


    @Override
    public boolean a() {
        // Scrolling in a direction is allowed only when the flag is set and the base manager would
        // allow it.
        return scrollEnabled && super.a();
    }

    @Override
    public boolean b() {
        return scrollEnabled && super.b();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public void e(RecyclerView.u recycler, RecyclerView.y state) {
        // Index errors during layout are printed and swallowed, leaving that layout pass
        // incomplete.
        try {
            super.e(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
