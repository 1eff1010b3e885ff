/*
 * A ViewPager whose swipe paging can be switched off. While disabled it neither intercepts nor
 * handles touches, so they reach child views, and pages change only through setCurrentItem.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabChangeViewPager extends ViewPager {

    // 为 false 时忽略触摸滑动
    public boolean scanScrollEnabled = false;

    public TabChangeViewPager(Context context) {
        super(context);
    }

    public TabChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) return super.onTouchEvent(ev);
        // Returning false leaves the event unconsumed, so it goes back to the parent.
        return false;
    }

    /**
     * Only delegates, so programmatic paging works whatever the scroll flag is.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {

        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) return super.onInterceptTouchEvent(ev);
        // Not intercepting lets child views receive the whole gesture.
        return false;
    }

    public void setScanScroll(boolean playable) {
        scanScrollEnabled = playable;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
