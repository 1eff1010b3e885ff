/*
 * Tab layout that reports when the user touches it and when its horizontal scroll later comes to
 * rest. On ACTION_DOWN it calls onScrollStarted. On ACTION_UP it records scrollX and posts a
 * message that rechecks the position every 10 ms on the main looper. When two samples in a row
 * match, it calls onScrollSettled. Both happen only while a listener is set.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
	public interface ScrollStateListener {
		void onScrollStarted(int currentX);

		void onScrollSettled(int currentX);
	}

	//滚动小于10ms认为已经滑动停止
	public int settleScrollX = 0;
	public CustomTabLayout.ScrollStateListener scrollStateListener;

	public Handler scrollHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each check compares the current position with the previous sample and reposts while
			// the two differ. A fling therefore keeps the loop going until the position stops
			// changing.
			if (msg.what == 1010202) {
				CustomTabLayout customTabLayout = (CustomTabLayout) msg.obj;
				if (customTabLayout.getScrollX() == settleScrollX) {
					notifyScrollSettled();
				} else {
					settleScrollX = customTabLayout.getScrollX();
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1010202, customTabLayout), 10);
				}
			}
		}
	};

	public CustomTabLayout(Context context) {
		super(context);
	}

	public CustomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 松开手指判断是否停止
		if (scrollStateListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
			settleScrollX = getScrollX();
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1010202, this), 10);
		}
		// 按下判断是否开始
		if (scrollStateListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// This is reset on a new press so that a check still queued from an earlier release
			// compares against -1 rather than the old resting position.
			settleScrollX = -1;
			notifyScrollStarted();
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollStateListener(CustomTabLayout.ScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}

	public final void notifyScrollStarted() {
		if (scrollStateListener != null) {
			scrollStateListener.onScrollStarted(getScrollX());
		}
	}

	public final void notifyScrollSettled() {
		if (scrollStateListener != null) {
			scrollStateListener.onScrollSettled(getScrollX());
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops queued checks so that no settle callback fires after detach, then clears the
		// listener.
		if (scrollHandler != null) {
			scrollHandler.removeCallbacksAndMessages(null);
			scrollHandler = null;
		}
		scrollStateListener = null;
	}

}
