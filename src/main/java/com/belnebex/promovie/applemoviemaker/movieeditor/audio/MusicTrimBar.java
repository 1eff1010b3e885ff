/*
 * Lets the user pick a sub-range of an audio duration by dragging two thumbs along a bar, with a
 * progress line between them. Placement is done only through ConstraintLayout margins, and
 * leftThumbX, rightThumbX and progressX hold the pixel positions those margins express. onTouch
 * passes each event to handleTouch. handleTouch picks a dragMode on ACTION_DOWN, moves one or both
 * thumbs on ACTION_MOVE and repositions the progress line; when a listener is set, it converts
 * pixels back to milliseconds and reports them. trackWidth and thumbWidth are measured on the
 * first layout pass, and all pixel math depends on them.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;

import app.util2.ScreenUtils;

/**
 * 裁剪音频的进度条实现
 */
public class MusicTrimBar extends ConstraintLayout implements View.OnTouchListener {

    public ImageView leftThumb;
    public ImageView rightThumb;
    public View progressLine;

    public float thumbWidth;
    public int dragMode=0; // 0 松开，1 左游标，2 右游标，3 整体拖动，4 裁剪区域外
    public float trackWidth; // 整个控件的宽度
    public float leftThumbX; // 左游标左边的位置
    public float rightThumbX; // 右游标右边的位置
    public Context context;

    public boolean firstLayout = true;
    public int pointerId = 0xff;
    public float touchStartX = 0, progressX; // 当前进度线相对trackbar位置

    public long durationMs; // 总时间
    /**
     * All times here are milliseconds; setTrimRange sets them directly, and handleTouch recomputes
     * them from pixels only while a listener is set.
     */
    public long progressTimeMs;
    public long startTimeMs;
    public long endTimeMs;
    public OnTrimBarChangeListener trimListener;

    public MusicTrimBar(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public MusicTrimBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        // Left-to-right makes marginStart the left margin and marginEnd the right one, as the
        // thumb math assumes; the one-argument constructor does not set it.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public final void initView(Context context) {
        // Inflates with attach-to-root, so the thumbs and the line are children of this bar; the
        // bar then handles its own touches.
        View view = LayoutInflater.from(context).inflate(R.layout.music_trim_bar, this, true);
        leftThumb = view.findViewById(R.id.iv_thumb_left);
        rightThumb = view.findViewById(R.id.iv_thumb_right);

        progressLine = view.findViewById(R.id.progress_line);

        this.setOnTouchListener(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (firstLayout) {
            // Only on the first pass: thumbWidth is the thumb's width less
            // ScreenUtils.dp2px(context, 8), and the position fields reset to the whole range,
            // replacing what an earlier setTrimRange stored in them.
            trackWidth = getWidth();
            thumbWidth = leftThumb.getWidth() - ScreenUtils.dp2px(context, 8);

            progressX = thumbWidth;
            rightThumbX = trackWidth;
            leftThumbX = 0;
        }

        firstLayout = false;
    }


    public void setTrimRange(long duration, long start, long end) {
        durationMs = duration;
        startTimeMs = start;
        endTimeMs = end;
        progressTimeMs = start;

        // Times map to pixels over the full width: duration 60000, start 15000, end 45000 and
        // trackWidth 1000 give leftThumbX 250 and rightThumbX 750 (end margin 250). This needs a
        // measured width and a nonzero duration.
        leftThumbX = (float) startTimeMs * trackWidth / durationMs;
        rightThumbX = (float) endTimeMs * trackWidth / durationMs;
        progressX = leftThumbX + thumbWidth;

        ConstraintLayout.LayoutParams leftThumbLp = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        ConstraintLayout.LayoutParams rightThumbLp = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        ConstraintLayout.LayoutParams progressLineLp = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();

        leftThumbLp.setMarginStart((int) leftThumbX);
        rightThumbLp.setMarginEnd((int) (trackWidth - rightThumbX));

        progressLineLp.setMarginStart((int)progressX);

        leftThumb.setLayoutParams(leftThumbLp);
        rightThumb.setLayoutParams(rightThumbLp);
        progressLine.setLayoutParams(progressLineLp);

        invalidate();
    }

    public long getStartTime() {
        return startTimeMs;
    }

    public long getEndTime() {
        return endTimeMs;
    }

    /**
     * x is taken as the thumb's center, so its left edge is x - thumbWidth/2, floored at 0. A move
     * that would make the thumbs touch is dropped, not clamped: with thumbWidth 40 and rightThumbX
     * 750, any x from 690 up leaves the thumb in place.
     */
    public final void moveLeftThumb(float x) {
        // 设置游标与进度游标间的最小间隔
        if (x + thumbWidth / 2 >= rightThumbX - thumbWidth) {
            return;
        }

        ConstraintLayout.LayoutParams leftThumbLp = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();

        leftThumbX = (x - thumbWidth / 2) > 0 ? (x - thumbWidth / 2) : 0;
        leftThumbLp.setMarginStart((int) leftThumbX);
        leftThumb.setLayoutParams(leftThumbLp);

    }

    /**
     * Mirror of moveLeftThumb: the end margin is trackWidth - thumbWidth/2 - x, floored at 0, and
     * rightThumbX follows from it; with trackWidth 1000 and thumbWidth 40, x 990 gives -10, so
     * rightThumbX is 1000.
     */
    public final void moveRightThumb(float x) {
        // 设置游标与进度游标间的最小间隔
        if (x - thumbWidth / 2 <= leftThumbX + thumbWidth) {
            return;
        }
        ConstraintLayout.LayoutParams rightThumbLp = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();

        // 不能超过右边界
        float rightMarginEnd = (trackWidth - thumbWidth / 2 - x) > 0 ? (trackWidth - thumbWidth / 2 - x) : 0;
        rightThumbX = trackWidth - rightMarginEnd;
        rightThumbLp.setMarginEnd((int) rightMarginEnd);
        rightThumb.setLayoutParams(rightThumbLp);
    }

    /**
     * Shifts both thumbs by the finger movement since the last call, because touchStartX is reset
     * to x at the end. At an edge, a move toward it returns early without resetting touchStartX;
     * an overshoot is cut to the margin left, e.g. -60 px with a start margin of 25 becomes -25.
     */
    public final void dragBy(float x) {
        ConstraintLayout.LayoutParams lLp = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        ConstraintLayout.LayoutParams rLp = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();

        float move = x - touchStartX;
        if (-move > leftThumbX && lLp.getMarginStart() <= 0) {
            return;
        }
        if (move > trackWidth - rightThumbX && rLp.getMarginEnd() <= 0) {
            return;
        }

        // 左移动
        if (-move > leftThumbX) {
            move = -lLp.getMarginStart();
        }
        else if (move > trackWidth - rightThumbX) {
            move = rLp.getMarginEnd();
        }

        lLp.setMarginStart((int) (lLp.getMarginStart() + move));
        rLp.setMarginEnd((int) (rLp.getMarginEnd() - move));
        leftThumb.setLayoutParams(lLp);
        rightThumb.setLayoutParams(rLp);

        // Re-read from the int margins so the fields equal the drawn positions.
        leftThumbX = lLp.getMarginStart();
        rightThumbX = trackWidth - rLp.getMarginEnd();

        touchStartX = x;
    }

    /**
     * Modes 1 and 3 keep the line just inside the left thumb, mode 2 puts it 3 seconds before the
     * right thumb, and other modes keep progressX; all are then clamped between the thumbs' inner
     * edges. A GONE line is not moved.
     */
    public void updateProgressLine() {
        if (progressLine.getVisibility() == GONE) {
            return;
        }

        if (dragMode == 1 || dragMode == 3) {
            progressX = leftThumbX + thumbWidth;
        }
        else if (dragMode == 2) {
            // 进度线放在右游标前3秒处
            float ratioPerMs = (trackWidth - 2 * thumbWidth) / durationMs;
            // Uses the inner span trackWidth - 2 * thumbWidth: with 1000, 40 and 60000 ms, 3000 ms
            // is 46 px, so rightThumbX 750 gives 750 - 40 - 46 = 664.
            progressX = rightThumbX - thumbWidth - ratioPerMs * 3000;
        }


        if (progressX <= leftThumbX + thumbWidth) {
            progressX = leftThumbX + thumbWidth;
        }
        if (progressX >= rightThumbX - thumbWidth) {
            progressX = rightThumbX - thumbWidth;
        }

        ConstraintLayout.LayoutParams progressLineLp = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        progressLineLp.setMarginStart((int)progressX);
        progressLine.setLayoutParams(progressLineLp);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN is what brings the later MOVE and UP events here.
        handleTouch(event);
        return true;
    }


    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {

            // Checked in the order left thumb, right thumb, outside, inside, so overlapping thumb
            // zones go to the left thumb; with thumbs at 250 and 750 and width 40, x 260 is mode
            // 1, 720 mode 2, 100 mode 4 and 500 mode 3.
            case MotionEvent.ACTION_DOWN: {
                pointerId = event.getPointerId(0);
                int index = event.findPointerIndex(pointerId);
                touchStartX = event.getX(index);

                if (touchStartX >= leftThumbX && touchStartX < leftThumbX + thumbWidth) {
                    dragMode = 1;
                }
                else if (touchStartX >= rightThumbX - thumbWidth && touchStartX < rightThumbX) {
                    dragMode = 2;
                }
                else if (touchStartX < leftThumbX || touchStartX > rightThumbX) {
                    dragMode = 4;
                }
                else {
                    dragMode = 3;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A negative index means the tracked pointer is absent, so the move is skipped;
                // modes 0 and 4 move nothing.
                int index = event.findPointerIndex(pointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    if (dragMode == 1) {
                        this.moveLeftThumb(x);
                    }
                    else if (dragMode == 2) {
                        this.moveRightThumb(x);
                    }
                    else if (dragMode == 3) {
                        this.dragBy(x);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // ACTION_CANCEL and other actions leave dragMode unchanged.
                dragMode = 0;
                break;
            }
            default:
                break;
        }

        // Runs for every event, so the listener also hears presses and releases; on ACTION_UP it
        // gets mode 0.
        updateProgressLine();

        if (trimListener != null) {
            startTimeMs = (long) ((float) durationMs / trackWidth * leftThumbX);
            // Reduces to (progressX - thumbWidth) * durationMs / trackWidth because the inner span
            // cancels: progressX 540, thumbWidth 40, width 1000 and 60000 ms give 30000.
            progressTimeMs = (long) ((progressX - thumbWidth) * durationMs / (trackWidth - 2 * thumbWidth) * (trackWidth - 2 * thumbWidth) / trackWidth);
            endTimeMs = (long) ((float) durationMs / trackWidth * rightThumbX);

            trimListener.onTrimChanged(startTimeMs, endTimeMs, progressTimeMs, dragMode);
        }
    }


    public interface OnTrimBarChangeListener {
        void onTrimChanged(long startMs, long endMs, long progressMs, int dragMode);
    }

    public void setOnTrimBarChangeListener(OnTrimBarChangeListener listener) {
        trimListener = listener;
    }

    /**
     * Maps a playback position over the inner span, as mode 2 does: with width 1000, thumbWidth 40
     * and 60000 ms, 30000 ms lands at 30000 * 920 / 60000 + 40 = 500. Positions at or past
     * durationMs pin the line to the right thumb's inner edge.
     */
    public void setCurrentProgress(long progress) {
        if (progress >= durationMs) {
            progressX = rightThumbX - thumbWidth;
        }
        else {
            float ratioPerMs = (trackWidth - 2 * thumbWidth) / durationMs;
            progressX = progress * ratioPerMs + thumbWidth;


            if (progressX <= leftThumbX + thumbWidth) {
                progressX = leftThumbX + thumbWidth;
            }
            if (progressX >= rightThumbX - thumbWidth) {
                progressX = rightThumbX - thumbWidth;
            }
        }

        ConstraintLayout.LayoutParams progressLineLp = (ConstraintLayout.LayoutParams) progressLine.getLayoutParams();
        progressLineLp.setMarginStart((int)progressX);
        progressLine.setLayoutParams(progressLineLp);

        if (progressLine.getVisibility() == GONE) {
            progressLine.setVisibility(View.VISIBLE);
        }
    }
}
