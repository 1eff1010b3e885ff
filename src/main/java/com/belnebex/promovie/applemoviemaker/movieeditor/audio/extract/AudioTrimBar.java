/*
 * Draws a horizontal audio trim control: two thumb images mark the start and end of a selection,
 * and a thin line marks playback progress. All three are placed by layout margins inside this
 * ConstraintLayout. Pixel state lives in leftBoundX (left edge of the left thumb), rightBoundX
 * (right edge of the right thumb) and progressX (start margin of the line). onLayout captures the
 * view and thumb widths once, and setRange then maps times onto those widths. Touches go through
 * handleTouchEvent, which picks a drag mode on finger down, moves thumbs on each move, re-clamps
 * the line and converts pixels back to times for the listener.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.extract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;

public class AudioTrimBar extends ConstraintLayout implements View.OnTouchListener {
    public long currentTime;
    public long duration;
    public long endTime;
    public View progressLine;
    public float progressX;
    public ImageView rightThumb;
    public float rightBoundX;
    public ImageView leftThumb;
    public float leftBoundX;
    public float thumbWidth;
    /**
     * View width in pixels, read once in onLayout; every pixel-to-time conversion divides by it.
     */
    public float trackWidth;
    // 0 idle, 1 left thumb, 2 right thumb, 3 whole range, 4 outside the range
    public int dragMode = 0;
    /**
     * Stays true until the first onLayout, when the widths are captured.
     */
    public boolean firstLayout = true;
    /**
     * Id of the finger that started the gesture; MOVE events are looked up by this id.
     */
    public int activePointerId = 255;
    /**
     * X of the last applied touch; dragThumbs measures each move from here.
     */
    public float lastTouchX = 0.0f;
    public long startTime;
    public TrimChangeListener trimListener;

    public AudioTrimBar(Context context) {
        super(context);
        initView(context);
    }


    public AudioTrimBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Inflates the layout into this view and registers itself as touch listener, so every touch on
     * the bar reaches handleTouchEvent.
     */
    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_trim_bar, this, true);
        leftThumb = rootView.findViewById(R.id.iv_thumb_left);
        rightThumb = rootView.findViewById(R.id.iv_thumb_right);
        progressLine = rootView.findViewById(R.id.progress_line);
        setOnTouchListener(this);
    }

    /**
     * x is the touch position. The thumb is centred under the finger, and the move is refused if it would
     * come within one thumb width of the right bound.
     */
    public final void moveLeftThumb(float x) {
        // The check refuses a move that would bring the left thumb's right edge up to the right
        // thumb's left edge; with rightBoundX 820 and thumbWidth 40, any x of 760 or more is
        // refused.
        if ((this.thumbWidth / 2.0f) + x >= rightBoundX - this.thumbWidth) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        // A touch near the left edge gives a negative margin, which is clamped to 0; x 10 with
        // thumbWidth 40 gives -10, then 0.
        float margin = x - (this.thumbWidth / 2.0f);
        if (margin <= 0.0f) {
            margin = 0.0f;
        }
        leftBoundX = margin;
        layoutParams.setMarginStart((int) margin);
        leftThumb.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of moveLeftThumb using the end margin. With trackWidth 1000, thumbWidth 40 and x 800,
     * the end margin is 180 and rightBoundX is 820.
     */
    public final void moveRightThumb(float x) {
        // With leftBoundX 100 and thumbWidth 40, any x of 160 or less is refused.
        if (x - (this.thumbWidth / 2.0f) <= leftBoundX + this.thumbWidth) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        float margin = (this.trackWidth - (this.thumbWidth / 2.0f)) - x;
        if (margin <= 0.0f) {
            margin = 0.0f;
        }
        rightBoundX = this.trackWidth - margin;
        layoutParams.setMarginEnd((int) margin);
        rightThumb.setLayoutParams(layoutParams);
    }

    /**
     * Dragging the left thumb or the whole range snaps the line to the left inner edge. Dragging
     * the right thumb puts it 3000 duration units before the right inner edge. Any other mode
     * keeps progressX. The result is then clamped into the selected range, and nothing happens
     * while the line is GONE.
     */
    public void updateProgressLine() {
        if (progressLine.getVisibility() == View.GONE) {
            return;
        }
        if (dragMode == 1 || dragMode == 3) {
            progressX = leftBoundX + thumbWidth;
        } else if (dragMode == 2) {
            // With trackWidth 1000, thumbWidth 40 and duration 10000, pxPerUnit is 0.092, so with
            // rightBoundX 820 the line lands at 780 - 276 = 504.
            float pxPerUnit = (trackWidth - (thumbWidth * 2.0f)) / duration;
            progressX = (rightBoundX - thumbWidth) - (pxPerUnit * 3000.0f);
        }
        if (progressX <= leftBoundX + thumbWidth) {
            progressX = leftBoundX + thumbWidth;
        }
        if (progressX >= rightBoundX - thumbWidth) {
            progressX = rightBoundX - thumbWidth;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        layoutParams.setMarginStart((int) progressX);
        progressLine.setLayoutParams(layoutParams);
    }


    public void clearTrimListener() {
        this.trimListener = null;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    @Override // androidx.constraintlayout.widget.ConstraintLayout, android.view.ViewGroup, android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are read only on the first layout and later layouts keep them; before then
        // trackWidth and thumbWidth are 0, so setRange called earlier puts both bounds at 0.
        if (firstLayout) {
            trackWidth = getWidth();
            thumbWidth = leftThumb.getWidth();
            progressX = thumbWidth;
            rightBoundX = trackWidth;
            leftBoundX = 0.0f;
        }
        firstLayout = false;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        handleTouchEvent(motionEvent);
        // Returning true consumes the down event, so the MOVE and UP events of the gesture keep
        // arriving.
        return true;
    }

    /**
     * Maps time linearly over the inner width between the two thumb widths and then clamps into
     * the selected range; trackWidth 1000, thumbWidth 40, duration 10000 and time 5000 give 920 /
     * 10000 * 5000 + 40 = 500.
     */
    public void setCurrentProgress(long time) {
        if (time >= duration) {
            progressX = (rightBoundX - thumbWidth);
        } else {
            progressX = ((trackWidth - (thumbWidth * 2.0f)) / duration * time) + thumbWidth;
            if (progressX <= leftBoundX + thumbWidth) {
                progressX = leftBoundX + thumbWidth;
            }
            if (progressX >= rightBoundX - thumbWidth) {
                progressX = (rightBoundX - thumbWidth);
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        layoutParams.setMarginStart((int) progressX);
        progressLine.setLayoutParams(layoutParams);
        // updateProgressLine skips while the line is GONE, so this call is what makes the line
        // show and follow touches.
        if (progressLine.getVisibility() == View.GONE) {
            progressLine.setVisibility(View.VISIBLE);
        }
    }

    public void setOnTrimBarChangeListener(TrimChangeListener tTrimChangeListener) {
        trimListener = tTrimChangeListener;
    }

    /**
     * Maps start and end linearly onto the full view width; duration 10000, start 1000, end 8200
     * and trackWidth 1000 give leftBoundX 100 and rightBoundX 820. duration must be non-zero, and
     * the widths must already be measured.
     */
    public void setRange(long totalDuration, long start, long end) {
        duration = totalDuration;
        startTime = start;
        endTime = end;
        currentTime = startTime;
        leftBoundX = (startTime * trackWidth) / duration;
        rightBoundX = (endTime * trackWidth) / duration;
        progressX = leftBoundX + thumbWidth;
        ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        ConstraintLayout.LayoutParams lineParams = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        leftParams.setMarginStart((int) leftBoundX);
        // The right thumb is placed by its end margin, the gap from rightBoundX to the view's
        // right edge.
        rightParams.setMarginEnd((int) (trackWidth - rightBoundX));
        lineParams.setMarginStart((int) progressX);
        leftThumb.setLayoutParams(leftParams);
        rightThumb.setLayoutParams(rightParams);
        progressLine.setLayoutParams(lineParams);
        invalidate();
    }

    public interface TrimChangeListener {
        void onTrimChanged(long start, long end, long progress, int mode);
    }

    public void handleTouchEvent(MotionEvent event) {
        int pointerIndex;
        // Only DOWN, UP and MOVE change state; any other action goes straight to the refresh and
        // listener call below with the current mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = event.getPointerId(0);
                this.lastTouchX = event.getX(event.findPointerIndex(this.activePointerId));
                // The left thumb covers leftBoundX up to leftBoundX + thumbWidth, and the right
                // thumb covers rightBoundX - thumbWidth up to rightBoundX. A touch between them
                // drags the whole range, and one outside sets mode 4, which no move handles.
                if (this.lastTouchX >= this.leftBoundX && this.lastTouchX < this.leftBoundX + this.thumbWidth) {
                    this.dragMode = 1;
                } else if (this.lastTouchX >= this.rightBoundX - this.thumbWidth && this.lastTouchX < this.rightBoundX) {
                    this.dragMode = 2;
                } else if (this.lastTouchX < this.leftBoundX || this.lastTouchX > this.rightBoundX) {
                    this.dragMode = 4;
                } else {
                    this.dragMode = 3;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The listener below still runs on release and so receives mode 0.
                this.dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex gives -1 when the tracked pointer is absent from the event, and
                // then nothing moves.
                if ((pointerIndex = event.findPointerIndex(this.activePointerId)) >= 0) {
                    float x = event.getX(pointerIndex);
                    int mode = this.dragMode;
                    if (mode == 1) {
                        moveLeftThumb(x);
                    } else if (mode != 2) {
                        if (mode == 3) {
                            dragThumbs(x);
                        }
                    } else {
                        moveRightThumb(x);
                    }
                }
                break;
        }
        updateProgressLine();
        if (trimListener != null) {
            // Pixels turn back into times over the full view width; duration 10000 and trackWidth
            // 1000 give 10 units per pixel, so leftBoundX 100 and rightBoundX 820 report 1000 and
            // 8200.
            startTime = (long) ((duration / trackWidth) * leftBoundX);
            // The inner-width factors cancel, leaving (progressX - thumbWidth) * duration /
            // trackWidth; progressX 140 with thumbWidth 40 reports 1000.
            currentTime = (long) ((progressX - thumbWidth) * duration / (trackWidth - (thumbWidth * 2.0f)) * (trackWidth - (thumbWidth * 2.0f)) / trackWidth);
            endTime = (long) ((duration / trackWidth) * rightBoundX);
            trimListener.onTrimChanged(startTime, endTime, currentTime, dragMode);
        }
    }


    /**
     * Moves both thumbs by one shift, so the selection keeps its width. A move further left than
     * leftBoundX is cut to the left margin, and one further right than the space after rightBoundX
     * is cut to the right margin. With leftBoundX 30 and dx -50, the shift is -30, the left thumb
     * goes to 0 and the right margin grows by 30.
     */
    public final void dragThumbs(float x) {
        ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        float dx = x - lastTouchX;
        // When the range already touches an edge and the finger keeps pushing that way, the move
        // is dropped without updating lastTouchX, so the next move is measured from the older
        // point.
        if ((-dx) > leftBoundX && leftParams.getMarginStart() <= 0) {
            return;
        }
        if (dx > trackWidth - rightBoundX && rightParams.getMarginEnd() <= 0) {
            return;
        }
        float shift = (-dx) > leftBoundX ? -leftParams.getMarginStart() : dx > (trackWidth - rightBoundX) ? rightParams.getMarginEnd() : dx;
        // Margins are ints, so fractional shifts are truncated; the bounds are then re-read from
        // the margins to match what is drawn.
        leftParams.setMarginStart((int) (leftParams.getMarginStart() + shift));
        rightParams.setMarginEnd((int) (rightParams.getMarginEnd() - shift));
        leftThumb.setLayoutParams(leftParams);
        rightThumb.setLayoutParams(rightParams);
        leftBoundX = leftParams.getMarginStart();
        rightBoundX = trackWidth - rightParams.getMarginEnd();
        lastTouchX = x;
    }

}
