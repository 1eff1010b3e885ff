/*
 * A ViewPager with swiping off by default: while swipeEnabled is false, both touch hooks return
 * false, so the pager neither takes touches from its children nor pages on a drag. setSwitchEnable
 * restores normal ViewPager handling.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，可以设置是否禁止滑动。
 */
public class NoSwitchViewPager extends ViewPager {

    public boolean swipeEnabled = false;

    public NoSwitchViewPager(Context context) {
        super(context);
    }

    public NoSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            // Not intercepting leaves the gesture with the child views.
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    public void setSwitchEnable(boolean enable) {
        swipeEnabled = enable;
    }
}
