/*
 * Seek bar that draws short tick marks at chosen progress values and pulls the thumb onto a tick
 * when a user drag nears it from the approaching side. onMeasure records the track width that
 * drawTicks uses to place the ticks. setOnSeekBarChangeListener wraps the caller's listener so
 * that each user change runs snapToTick. A snap that finds a vibrator vibrates and sets
 * touchConsumed for 50 ms, and during that window onTouchEvent swallows every event so the drag
 * does not pull the thumb straight off the tick.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.base.AppContextProvider;
import app.util2.ScreenUtils;

public class CalibrationSeekBar extends AppCompatSeekBar {
	public final int tickLength = ScreenUtils.dp2px(AppContextProvider.getAppContext(), 4);
	public int[] calibrationProgresses;
	public Paint paint;
	public Vibrator vibrator;

	// The width of the SeekBar track.
	public int trackWidth;

	public int lastProgress;
	public int disabledColor = Color.parseColor("#525252");
	public SeekBar.OnSeekBarChangeListener userSeekBarListener;
	public Runnable clearPressedRunnable;
	public boolean touchConsumed;

	public CalibrationSeekBar(Context context) {
		this(context, null);
	}

	public CalibrationSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public CalibrationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}


	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Start and end padding are excluded, and ticks are laid out across this span starting
		// from getPaddingStart.
		trackWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		drawTicks(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(clearPressedRunnable);
	}

	public final void drawTicks(Canvas canvas) {
		if (calibrationProgresses == null || calibrationProgresses.length == 0) {
			return;
		}
		paint.setColor(isEnabled() ? Color.LTGRAY : disabledColor);
		for (int tickProgress : calibrationProgresses) {
			// With max 100, trackWidth 400 and start padding 20, a tick at 25 lands at x = 20 +
			// 0.25 * 400 = 120. The 1f factor keeps the ratio from being cut to 0 by integer
			// division.
			float tickX = (float) getPaddingStart() + (tickProgress * 1f / getMax()) * trackWidth;
			float tickStartY = (float) getPaddingTop();
			float tickEndY = tickStartY + tickLength;
			canvas.drawLine(tickX, tickStartY, tickX, tickEndY, paint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a snap is fresh, every event is consumed. An ACTION_UP in this window still
		// reaches the user listener's onStopTrackingTouch and clears the pressed state, because
		// the parent never sees that event.
		if (touchConsumed) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (userSeekBarListener != null) {
					userSeekBarListener.onStopTrackingTouch(this);
				}
				setPressed(false);
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
		userSeekBarListener = listener;
		// The caller's listener sees the raw drag value first. A snap then calls setProgress,
		// which reports the tick with fromUser false, so snapToTick does not run again for it.
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null) {
					listener.onProgressChanged(seekBar, progress, fromUser);
				}
				if (fromUser) {
					snapToTick(progress);
				}
				// The next user change is compared against this value to decide the direction of
				// movement.
				lastProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onStopTrackingTouch(seekBar);
				}
			}
		});
	}

	public final void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 1));
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	// Snaps the progress to a tick when it comes close to one in the direction of movement.
	public final void snapToTick(int progress) {
		if (calibrationProgresses == null || calibrationProgresses.length == 0) {
			return;
		}
		// The snap range is max / 40, rounded down. With max 200, a tick at 100 pulls 96–99 when
		// rising and 101–104 when falling. When max is below 40 the range is 0, no strict
		// comparison can hold, and nothing snaps.
		int magneticProgressInterval = getMax() / 40;
		// Equal values count as falling.
		boolean progressIncreased = lastProgress < progress;
		for (int tickProgress : calibrationProgresses) {
			boolean isMagneticProgress = (progressIncreased && progress < tickProgress && progress > (tickProgress - magneticProgressInterval))
					|| (!progressIncreased && progress > tickProgress && progress < (tickProgress + magneticProgressInterval));
			if (isMagneticProgress) {
				if (getProgress() != tickProgress) {
					if (vibrator == null) {
						vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					}
					if (vibrator != null) {
						// The lock is only set when the vibrator service is present; without one
						// the thumb still snaps, but touches are not paused.
						touchConsumed = true;
						if (clearPressedRunnable == null) {
							clearPressedRunnable = () -> touchConsumed = false;
						}
						// Posting the same runnable again queues another run, so the flag clears
						// 50 ms after the latest snap's post.
						postDelayed(clearPressedRunnable, 50);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
						} else {
							vibrator.vibrate(50);
						}
					}
				}
				// Only the first matching tick in array order is used.
				setProgress(tickProgress);
				break;
			}
		}
	}

	public void setCalibrationProgresses(int... progresses) {
		this.calibrationProgresses = progresses;
	}
}
