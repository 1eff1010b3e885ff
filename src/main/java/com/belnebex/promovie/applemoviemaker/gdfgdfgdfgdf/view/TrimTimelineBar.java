/*
 * A trim bar that maps a time window [startTime, endTime] inside totalDuration to a draggable clip
 * frame, with a playback indicator and start and end labels. setTimeRange stores the times and
 * requests layout; onLayout then measures the width once and calls updateClipLayout to turn the
 * times into pixel margins. Touches go through handleTouch, which picks a drag mode on press,
 * resizes or slides the frame on move, and calls notifyTimeChanged to convert pixels back to times
 * for the listener. Times and pixels are related by lineWidth = containerWidth minus both handle
 * widths.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnebex.R;

import app.util.TimeUtils;
import app.logging2.Logger;
import app.util2.ScreenUtils;

public class TrimTimelineBar extends RelativeLayout implements View.OnTouchListener {

   public static final String TAG = TrimTimelineBar.class.getSimpleName();
   public Context context;
   public View backgroundView;
   public RelativeLayout clipLayout;
   public TextView leftText;
   public TextView rightText;
   public LinearLayout previewsLayout;
   public RelativeLayout.LayoutParams indicatorLayoutParams;
   public RelativeLayout.LayoutParams clipLayoutParams;
   public View indicatorView;
   /**
    * Replaced in updateClipLayout by the pixel width of minDuration, which then sets the smallest
    * frame width.
    */
   public int imageCount = 20;

   // 拖动状态，0：未知,1：改头,2：滑动,3：改尾
   public int changeState = 0;

   /**
    * When false, a drag in slide mode (state 2) is ignored entirely.
    */
   public boolean canSlide = true;//是否允许整体移动

   //down时，剪辑框的根据左边框的距离
   public int downLeftMargin = 0;

   //down时，剪辑框的根据右边框的--最大移动边界
   public int downRightBoundary = 0;
   /**
    * Frame width and pointer x captured on press; every move is computed from these, not from the
    * previous move, so errors do not build up.
    */
   public int downWidth = 0;
   public float downX = 0;
   /**
    * Fixed window length used in non-proportional mode, where the end time is always start plus
    * this.
    */
   public long rangeDuration;
   /**
    * Minimum window length: 500 in proportional mode, otherwise the initial window length, so a
    * fixed window cannot shrink.
    */
   public long minDuration;

   // 剪辑框的最小宽度
   public int fixedWidth;
   /**
    * The default range 0 to 1000 applies until setTimeRange is called.
    */
   public long totalDuration = 1000;//总时长
   public long startTime = 0;
   public long endTime = 1000;
   /**
    * 播放时间
    */
   public long playingTime = 0;
   public TimeLineChangeListener timeLineListener;
   /**
    * The -1 sentinels ensure the first move always notifies, since real times are never negative
    * after clamping.
    */
   public long lastStartTime = -1;
   public long lastEndTime = -1;

   /**
    * Layout width captured in onLayout; it stays 0 until the first valid layout, which makes the
    * time conversions return early.
    */
   public int containerWidth;
   public View leftTimeLine;
   public View leftMarginView;
   public boolean canChange = false;
   /**
    * Tracks the pointer that started the drag, so moves from a second finger are ignored.
    */
   public int pointerId = 255;
   public boolean proportional = false;   //进度条是否可以按比例改变两边大小

   public interface TimeLineChangeListener {
      // reasonType: 0 按下，1 移动，2 抬起
      void onTimeLineChanged(long startTime, long endTime, int reasonType, boolean isSlider);
   }

   /**
    * Unlike the two-argument constructor, this one leaves the context field unset and does not
    * force left-to-right layout.
    */
   public TrimTimelineBar(Context context) {
      super(context);
      initViews(context);
   }

   public TrimTimelineBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initViews(context);
      // Forced LTR keeps leftMargin meaning the distance from the left edge in right-to-left
      // locales, which all the position arithmetic assumes.
      setLayoutDirection(LAYOUT_DIRECTION_LTR);
   }

   public final void initViews(Context context) {
      LayoutInflater mInflater = LayoutInflater.from(context);
      View view = mInflater.inflate(R.layout.bar_timeline_trim, this, true);
      backgroundView = view.findViewById(R.id.background);
      clipLayout = view.findViewById(R.id.time_clip_layout);
      leftText = view.findViewById(R.id.left_text);
      rightText = view.findViewById(R.id.right_text);
      indicatorView = view.findViewById(R.id.indicator_view);
      previewsLayout = view.findViewById(R.id.image_previews);
      leftTimeLine = view.findViewById(R.id.time_line_left);
      leftMarginView = view.findViewById(R.id.left_margin_view);

      // These parameter objects are kept and changed in place; each change takes effect only when
      // passed back through setLayoutParams.
      clipLayoutParams = (RelativeLayout.LayoutParams) clipLayout.getLayoutParams();
      indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
      setOnTouchListener(this);
   }

   /**
    * Returns the previews strip, not backgroundView, despite the name.
    */
   public LinearLayout getBackgroundView() {
      return previewsLayout;
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      if (getWidth() <= 0) {
         return;
      }
      // laidOut is reset only by setTimeRange, so later layout passes do not reposition a frame
      // the user has dragged.
      if (laidOut) {
         return;
      }
      // Invalid times leave laidOut false, so the next layout pass tries again.
      if (totalDuration < 0 || startTime < 0 || endTime < 0 || playingTime < 0) {
         Logger.warn(TAG, "initTime must >0");
         return;
      }

      if (startTime > endTime) {
         Logger.warn(TAG, "start must < end");
         return;
      }
      if (startTime > totalDuration) {
         Logger.warn(TAG, "start must < total");
         return;
      }
      laidOut = true;

      containerWidth = r - l;
      // handleWidth is taken from the left handle view, so it is 0 if that view measures 0, and
      // the frame then has no handle area.
      handleWidth = leftTimeLine.getWidth();

      updateClipLayout();

      Logger.debug(TAG, "lenImage left=" + clipLayoutParams.leftMargin + ",width=" + clipLayoutParams.width + ",indicate left=" + indicatorLayoutParams.leftMargin);
   }

   public boolean laidOut = false;

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // The error is only logged; the event is still handled and always consumed.
      if (totalDuration < 0 || getWidth() < 0) {
         Logger.error(TAG, "onTouch error: must specify time");
      }
      handleTouch(event);
      return true;
   }

   @Override
   public void setBackgroundColor(int color) {
      backgroundView.setBackgroundColor(color);
   }

   public void setIndicatorView(boolean visible) {
      if (visible) {
         indicatorView.setVisibility(VISIBLE);
      } else {
         indicatorView.setVisibility(GONE);
      }
   }

   public void setLeftBackground(int color) {
      leftMarginView.setBackgroundColor(color);
   }

   public void setOnTimeLineChangeListener(TimeLineChangeListener timeLineListener) {
      this.timeLineListener = timeLineListener;
   }

   public void setProgress(long progress) {
      updateIndicator(progress);
   }

   public void setRangeBarBackgroundColor(int color) {
      clipLayout.setBackgroundColor(color);
   }

   /**
    * Returns false without changing anything on negative input or a total below the current
    * minDuration. Otherwise it stores the times, picks the minimum length and schedules a new
    * layout pass, in which onLayout re-places the frame.
    */
   public boolean setTimeRange(long total, long start, long end, long playing, int openingOrEnding, boolean proportional) {
      Logger.info(TAG, "initTime total= " + total + " ,start=" + start + ",end=" + end + ",playing=" + playing);
      // Read before minDuration is reset below, so the total check uses the value from the
      // previous call, 0 the first time.
      long minTimeGap = minDuration;
      if (total < 0 || start < 0 || end < 0 || playing < 0) {
         Logger.error(TAG, "initTime must > 0");
         return false;
      }

      if (total < minTimeGap) {
         Logger.error(TAG, "total must > " + minTimeGap);
         return false;
      }

      if (proportional) {
         minDuration = 500L;
      } else {
         rangeDuration = end - start;
         minDuration = rangeDuration;
      }

      // Clearing laidOut before requestLayout makes onLayout recompute the frame from the new
      // times.
      laidOut = false;
      totalDuration = total;

      startTime = start;
      endTime = end;
      playingTime = playing;
      this.proportional = proportional;
      requestLayout();

      // Only the values 2 and 8 enable dragging and show the indicator and left handle; any other
      // value also hides the start label.
      canChange = (openingOrEnding == 2 || openingOrEnding == 8);
      if (canChange) {
         indicatorView.setVisibility(VISIBLE);
         leftTimeLine.setVisibility(VISIBLE);
      } else {
         leftText.setVisibility(INVISIBLE);
         indicatorView.setVisibility(GONE);
         leftTimeLine.setVisibility(INVISIBLE);
      }
      return true;
   }

   /**
    * Places the indicator inside the frame at the playing time. It first recovers the window times
    * from the frame's pixels, then maps the time elapsed since the window start to a fraction of
    * the inner frame width.
    */
   public final void updateIndicator(long timeOfPlaying) {
      Logger.debug(TAG, "layoutParamsOfIndicator 1 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);

      int timePosStart = clipLayoutParams.leftMargin;

      // 图片的可滑动长度
      int lineWidth = containerWidth - (handleWidth * 2);

      Logger.debug(TAG, "changeIndicator  length ==" + lineWidth);
      // lineWidth is 0 before the first layout, when containerWidth and handleWidth are still 0,
      // which also avoids dividing by zero below.
      if (lineWidth == 0) {
         return;
      }

      // Example: containerWidth 1000, handleWidth 20 and totalDuration 10000 give lineWidth 960; a
      // frame at leftMargin 192, width 328 gives start 192*10000/960 = 2000 and end 480*10000/960
      // = 5000.
      long startTime = timePosStart * totalDuration / lineWidth;
      long endTime = (clipLayoutParams.leftMargin + clipLayoutParams.width - (handleWidth * 2)) * totalDuration / lineWidth;


      // The field now holds time relative to the window start, clamped at 0; with the numbers
      // above, playing 3500 becomes 1500.
      this.playingTime = timeOfPlaying - startTime;
      this.playingTime = this.playingTime <= 0 ? 0 : this.playingTime;

      long totalLength = endTime - startTime;

      Logger.debug(TAG, "totalLength = " + totalLength);
      if (totalLength == 0) {
         return;
      }
      // Past the window end the indicator stops at the right edge; for example, 1500 of 3000 gives
      // rate 0.5.
      float rate = (playingTime > totalLength) ? 1 : ((playingTime) / (float) totalLength);
      Logger.debug(TAG, "rate = " + rate);

      // Fallback used only here, after the times are already computed with the old width.
      if (handleWidth == 0) {
         handleWidth = ScreenUtils.dp2px(context, 20);
      }

      // Centers the indicator on that point; with rate 0.5 and inner width 288: 144 + 20 -
      // indicatorWidth/2.
      indicatorLayoutParams.leftMargin = ((int) ((clipLayoutParams.width - (handleWidth * 2)) * rate) + handleWidth) - indicatorLayoutParams.width / 2;
      indicatorView.setLayoutParams(indicatorLayoutParams);
      Logger.debug(TAG, "layoutParamsOfIndicator 2 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);
      Logger.debug(TAG, "changeIndicator timeOfPlaying=" + playingTime + ",timeOfMediaLength=" + totalDuration + ",rate=" + rate);

   }

   public int handleWidth;

   /**
    * Converts startTime and endTime to pixel margins. Example: lineWidth 960, total 10000, start
    * 2000, end 5000 give leftMargin 192 and width 288 + 40 = 328. With minDuration 3000, the
    * minimum inner width is ceil(3000*960/10000) = 288, so fixedWidth is 328.
    */
   public void updateClipLayout() {
      //计算控件时间
      int lineWidth = containerWidth - (handleWidth * 2);

      //字符宽度=可显示时长*容器长度/总时长
      int textWidth = (int) (Math.ceil((double) (minDuration * lineWidth) / totalDuration));
      this.imageCount = textWidth;

      //基准线宽度
      fixedWidth = imageCount + handleWidth * 2;

      //根据开始结束计算应该的长度   容器长度*時間/總時長
      clipLayoutParams.leftMargin = (int) (startTime * lineWidth / totalDuration);
      clipLayoutParams.width = (int) ((endTime - startTime) * lineWidth / totalDuration) + handleWidth * 2;
      Logger.debug(TAG, "fixed onLayout  layoutParamsOfLength.leftMargin=" + clipLayoutParams.leftMargin + ", layoutParamsOfLength.width=" + clipLayoutParams.width);

      // Widens a frame shorter than minDuration's pixel width to that minimum.
      if (clipLayoutParams.width - handleWidth * 2 <= imageCount) {
         //控制字的最小宽度
         clipLayoutParams.width = imageCount + handleWidth * 2;
      }

      // A frame wider than the view is reset to span it all from 0.
      if (clipLayoutParams.width > getWidth()) {
         clipLayoutParams.width = containerWidth;
         clipLayoutParams.leftMargin = 0;
      }

      clipLayout.setLayoutParams(clipLayoutParams);

      updateTimeTexts(startTime, endTime);
   }

   /**
    * On press it chooses a mode (1 resize start, 2 slide, 3 resize end, 0 none). On move it
    * recomputes the frame from the press values. On release or cancel it sends the final times and
    * resets the mode.
    */
   public void handleTouch(MotionEvent ev) {
      switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
            pointerId = ev.getPointerId(0);
            int pointerIdx = ev.findPointerIndex(pointerId);
            downX = ev.getX(pointerIdx);
            downLeftMargin = clipLayoutParams.leftMargin;

            // Example: leftMargin 192, width 328, handleWidth 20 give downRightBoundary 500; a
            // press at x 192–212 picks 1, at 500–520 picks 3, and strictly between picks 2. States
            // 1 and 2 also need canChange.
            downRightBoundary = clipLayoutParams.leftMargin + clipLayoutParams.width - handleWidth;
            downWidth = clipLayoutParams.width;

            //先判断点击位置，在移动换
            if (downX >= downLeftMargin && downX <= (downLeftMargin + handleWidth) && canChange) {
               changeState = 1;
            } else if (downX >= downRightBoundary && downX <= (downRightBoundary + handleWidth)) {
               changeState = 3;
            } else if (downX > (downLeftMargin + handleWidth) && downX < downRightBoundary && canChange) {
               changeState = 2;
            } else {
               changeState = 0;
            }

            // 进度条不可改变两边大小，则不区分单击位置，都是移动
            if (!proportional) {
               // In fixed-length mode any press becomes a slide, or nothing if changing is
               // disabled, so the window length never changes.
               changeState = canChange ? 2 : 0;
            }
            // 按下时也通知一次
            notifyTimeChanged(0);
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // Release is reported only if the view has been laid out and a listener exists.
            if (getWidth() != 0 && timeLineListener != null) {
               notifyTimeChanged(2);
            }
            changeState = 0;
            break;
         case MotionEvent.ACTION_MOVE:
            // If the tracked pointer has lifted, its index is -1 and the move is dropped.
            pointerIdx = ev.findPointerIndex(pointerId);
            if (pointerIdx < 0) {
               // pointer not found, ignore
               return;
            }
            float currentX = ev.getX(pointerIdx);
            // Moves outside the view's width are ignored, so the frame freezes rather than jumping
            // when the finger leaves.
            if (currentX < 0 || currentX > getWidth()) {
               Logger.warn(TAG, "x=" + currentX + ",getwidth=" + getWidth());
               return;
            }

            int width = downWidth;
            int leftMargin = downLeftMargin;

            // Offset from the press point; for example, pressing at 200 and moving to 260 gives
            // +60.
            int xMove = (int) (currentX - downX);

            Logger.debug(TAG, "ACTION_MOVE changeState=" + changeState + ",xMove+" + xMove);

            // The start handle must stay left of the right handle, and the end handle right of the
            // original left edge; otherwise the move is ignored.
            if (changeState == 1 && currentX < downRightBoundary) {
               width = downWidth - xMove;
               leftMargin = downLeftMargin + xMove;
            } else if (changeState == 2) {
               if (canSlide) {
                  leftMargin = downLeftMargin + xMove;
               } else {
                  return;
               }
            } else if (changeState == 3 && currentX > downLeftMargin) {
               width = downWidth + xMove;
            } else {
               Logger.debug(TAG, "unknown state ");
               return;
            }

            // For a start-handle drag, clamping the width and then rederiving leftMargin keeps the
            // right edge fixed at downLeftMargin + downWidth.
            width = (width < fixedWidth) ? fixedWidth : width;
            if (changeState == 1) {
               leftMargin = downLeftMargin + downWidth - width;
            }

            //确保都在比例范围内
            if (leftMargin < 0) {
               return;
            }
            // Moves that would push the frame past either edge are rejected whole rather than
            // clamped, so the frame stays at its last valid spot.
            if (leftMargin + width > containerWidth) {
               Logger.warn(TAG, "ill data");
               return;
            }

            clipLayoutParams.width = width;
            clipLayoutParams.leftMargin = leftMargin;
            clipLayout.setLayoutParams(clipLayoutParams);

            // Reports the new position after each accepted move, while the view is laid out and a
            // listener is set.
            if (getWidth() != 0 && timeLineListener != null) {
               notifyTimeChanged(1);
            }

            Logger.debug(TAG, "ACTION_MOVE layoutParamsOfLength the right point=" + +(clipLayoutParams.width + clipLayoutParams.leftMargin));
            Logger.debug(TAG, "ACTION_MOVE layoutParamsOfLength.width=" + clipLayoutParams.width + ",leftMargin=" + clipLayoutParams.leftMargin);
            break;
         default:
            break;
      }
   }

   /**
    * Does nothing in state 0. Otherwise it converts the frame's pixels to times, clamps them to
    * [0, totalDuration], reports them, and updates the labels.
    */
   public void notifyTimeChanged(int reasonType) {
      if (changeState == 0) {
         return;
      }
      boolean isSlider = true;
      // Only an end-handle drag reports isSlider false; slides and start-handle drags report true.
      if (changeState == 3) {
         isSlider = false;
      }
      int timePosStart = clipLayoutParams.leftMargin;
      int timePosEnd = clipLayoutParams.leftMargin + clipLayoutParams.width - (handleWidth * 2);
      // 图片的可滑动长度
      int lineWidth = containerWidth - (handleWidth * 2);

      if (lineWidth == 0) {
         return;
      }

      // In fixed mode the end comes from rangeDuration rather than pixels, so rounding cannot
      // change the window length; proportional mode uses the inner frame width.
      long startTime = timePosStart * totalDuration / lineWidth;
      long endTime;
      if (proportional) {
         endTime = timePosEnd * totalDuration / lineWidth;
      } else {
         endTime = startTime + rangeDuration;
      }

      // Clamping keeps reported times inside the media even when pixel rounding overshoots.
      if (startTime < 0) {
         startTime = 0;
      }
      if (totalDuration - endTime < 0) {
         endTime = totalDuration;
      }
      Logger.debug(TAG, "TimePosStart=" + timePosStart + ",timePosEnd=" + timePosEnd + ",startTime=" + startTime + ",endTime=" + endTime);

      switch (reasonType) {
         // No break here, so a press also runs the case 1 check. If the times differ from the last
         // ones sent, the listener gets a second call with reasonType 0 and the last values are
         // recorded.
         case 0:
            if (timeLineListener != null) {
               timeLineListener.onTimeLineChanged(startTime, endTime, reasonType, isSlider);
            }
         case 1:
            // 只在时间变化时通知
            if (startTime == lastStartTime && endTime == lastEndTime) {
               break;
            }
            if (timeLineListener != null) {
               timeLineListener.onTimeLineChanged(startTime, endTime, reasonType, isSlider);
            }
            lastStartTime = startTime;
            lastEndTime = endTime;
            break;
         // Release always reports, even if the times match the last move.
         case 2:
            if (timeLineListener != null) {
               timeLineListener.onTimeLineChanged(startTime, endTime, reasonType, isSlider);
            }
            break;
         default:
            // Unknown reason codes return before the labels are updated.
            return;
      }
      // Labels show the clamped times that were reported, not the raw pixel conversion.
      updateTimeTexts(startTime, endTime);
   }

   /**
    * 更新左右指示器位置和文字
    */
   public final void updateTimeTexts(long start, long end) {
      // Aligns the start label's right edge with the inner edge of the left handle, and the end
      // label's left edge with the inner edge of the right handle. Both use leftText's width, so
      // the two labels are assumed to be the same size.
      int textWidth = leftText.getWidth();
      RelativeLayout.LayoutParams layoutParamsOfStart = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
      RelativeLayout.LayoutParams layoutParamsOfEnd = (RelativeLayout.LayoutParams) rightText.getLayoutParams();

      // Each limit comes from the other label's current margin, so a label is pushed back to meet,
      // not overlap, the other.
      int correctRightStartLimit = containerWidth - layoutParamsOfStart.leftMargin - textWidth;
      int correctLeftEndLimit = containerWidth - layoutParamsOfEnd.rightMargin - textWidth;

      int timePosStart = clipLayoutParams.leftMargin + handleWidth - textWidth;
      int timePosEnd = containerWidth - clipLayoutParams.leftMargin - clipLayoutParams.width + handleWidth - textWidth;

      // Negative margins are floored at 0, keeping labels inside the view at the extremes.
      if (timePosStart < 0) {
         timePosStart = 0;
      } else if (timePosStart + textWidth > correctLeftEndLimit) {
         timePosStart = correctLeftEndLimit - textWidth;
      }

      if (timePosEnd < 0) {
         timePosEnd = 0;
      } else if (timePosEnd + textWidth > correctRightStartLimit) {
         timePosEnd = correctRightStartLimit - textWidth;
      }

      layoutParamsOfStart.leftMargin = timePosStart;
      layoutParamsOfEnd.rightMargin = timePosEnd;

      leftText.setLayoutParams(layoutParamsOfStart);
      rightText.setLayoutParams(layoutParamsOfEnd);
      // Both labels are formatted with the same TimeUtils helper, so they share one time format.
      String startStr = TimeUtils.formatSeconds(start);
      String endStr = TimeUtils.formatSeconds(end);
      leftText.setText(startStr);
      rightText.setText(endStr);
   }
}
