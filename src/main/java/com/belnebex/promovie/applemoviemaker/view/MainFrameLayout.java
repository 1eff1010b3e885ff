/*
 * Frame layout that, while touchIntercept is true, takes every touch for itself and consumes it,
 * so no child receives touches. When the flag is false, it defers to FrameLayout.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MainFrameLayout extends FrameLayout {
	public boolean touchIntercept=false;

	public MainFrameLayout(Context context) {
		super(context);
	}

	public MainFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting sends the gesture to onTouchEvent below, which must also return true to
		// keep receiving the rest of it.
		if (touchIntercept) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchIntercept) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
}
