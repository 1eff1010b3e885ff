/*
 * Shows first-run guide hints for the editor timeline, one at a time, each gated by stored boolean
 * flags read through PrefsUtils. The flags chain the timeline hints into a fixed order: select
 * clip, then the drag-trim labels, then the zoom hint, then long press, then the add-transition
 * label. Each check needs the previous flag set and its own flag unset. Popup hints wait for a
 * global layout, then use showAsDropDown. The drag-trim and transition hints are TextViews added
 * to the Activity's decor view. popType records the last hint shown, and dismissForType uses it to
 * remove that hint and set its flag.
 */
package app.editor.guide;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.cydalin.ui.TimeLineView;

import app.timeline.view.ClipView;
import app.timeline.view.TransitionView;
import app.util.ClickUtils;
import app.util.LayoutUtils;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.util2.ScreenUtils;

/**
 * 教程提示框
 */

public class UserGuidePopup extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Used for resources, and cast to Activity when forwarding touches and when removing labels.
     * Any context that is not an Activity fails at those casts.
     */
    public Context context;
    /**
     * Inflated content shared by every popup hint. The circle views are looked up from it by id
     * and toggled per hint, because all popup hints reuse this one layout.
     */
    public View guideView;
    public TextView contentText;
    /**
     * Doubles as the preference key of the last hint shown. dismissForType acts only when its
     * argument equals this value, and onDismiss compares it to decide whether to persist the
     * audio-extract flag. It is never reset, so it keeps the last hint's key after dismissal.
     */
    public String popType;
    /**
     * 提示框纵向定位时使用的偏移距离
     */
    public int topOffset;

    /**
     * Feeds into the vertical offset of the select-clip, zoom and long-press hints. It must be set
     * before their layout callback runs, or the previous value is used.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /** Shows the guide under a list row's anchor (its cut button) when hints are allowed. */
    public void showUnderAnchor(View anchor, int position) {
        // The show is queued on the anchor's message queue rather than run inline. The position
        // argument does not affect placement.
        if (canShowHint()) {
            anchor.post(() -> showAsDropDown(anchor));
        }
    }

    /**
     * Both drag-trim labels are created together on the first showDragTrimLabels call and reused
     * afterwards. Later calls only move them and make them visible.
     */
    public TextView dragTrimLabel;
    public TextView dragTrimSecondLabel;
    public TextView transitionLabel;

    /**
     * Only the select-clip pulse is kept here, so dismiss and a repeated select-clip hint can
     * cancel it. The other hints' animators are local.
     */
    private ValueAnimator selectAnimator;

    public UserGuidePopup(Context context) {
        super(context);
        this.context = context;
        // The window draws no background of its own. Each hint sets a drawable on contentText or
        // guideView instead.
        setBackgroundDrawable(null);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with a null parent, so guideView has no layout params until setContentView
        // attaches it.
        guideView = View.inflate(context, R.layout.pop_user_guide_layout, null);
        contentText = guideView.findViewById(R.id.tv_user_guide_content);
        setContentView(guideView);
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //以屏幕坐标把触摸事件转发给 Activity
                event.setLocation(event.getRawX(), event.getRawY());
                Activity activity = (Activity) context;
                activity.dispatchTouchEvent(event);
                // Returning true consumes the event in the popup. The only effect of the touch is
                // the copy dispatched to the Activity, so the screen underneath still reacts.
                return true;
            }
        });
        // Registers onDismiss, so it runs on every dismissal, including outside touches where
        // setOutsideTouchable(true) was set.
        setOnDismissListener(this);
    }

    @Override
    public void dismiss() {
        // Besides closing the window, drops every runnable still queued on the handler by
        // dismissForType. It also stops the stored select-clip pulse, so a later select-clip hint
        // starts a fresh animator.
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (selectAnimator != null) {
            selectAnimator.cancel();
            selectAnimator = null;
        }
    }

    @Override
    public void onDismiss() {
        // Only the audio-extract hint persists its flag on dismissal. Every other hint's flag is
        // written by dismissForType.
        if ("pop_type_audio_extract".equals(popType)) {
            PrefsUtils.putBoolean("pop_type_audio_extract", true);
        }
    }

    /**
     * The first occurrence of highlight inside fullText is colored with the brand color. If highlight is not found,
     * the plain text is returned. For example, highlight "Tap" in fullText "Tap to select" colors characters
     * 0..3. A null argument throws.
     */
    public final SpannableString spannableOf(String highlight, String fullText) {
        SpannableString spannableString = new SpannableString(fullText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getColor(R.color.public_color_brand));
        int start = fullText.indexOf(highlight);
        // end is computed before the bounds check. When highlight is absent, start is -1 and end
        // goes unused.
        int end = start + highlight.length();
        if (start >= 0) {
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final boolean canShowHint() {
        //底部面板或水印层可见时不显示提示框
        if (context instanceof HomeActivity) {
            Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("bottom_fragment_tag");
            if (fragment != null && fragment.isAdded()) {
                return false;
            }
            View watermarkView = ((HomeActivity) context).findViewById(R.id.fl_watermark_container);
            if (watermarkView != null && watermarkView.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * 长按拖动片段提示指示
     */
    public void showLongPressHint(TimeLineView anchor) {
        if (!canShowHint()) {
            return;
        }

        if (null == anchor) {
            return;
        }
        // Requires the zoom hint to be done and the long-press hint not yet done, placing this
        // hint fourth in the chain.
        if (!PrefsUtils.getBoolean("pop_type_zoom_timeline", false)) {
            return;
        }
        if (PrefsUtils.getBoolean("pop_type_long_press_move", false)) {
            return;
        }
        // Waits for the next layout pass so the anchor's height is measured before placement. The
        // listener removes itself, so each call places the popup once.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A showing PopupWindow ignores further show calls, so an open hint is closed
                // first. This also cancels the stored pulse and clears queued handler work.
                if (isShowing()) {
                    dismiss();
                }
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int defaultPopWidth = ScreenUtils.dpToPx(context, 150);
                setWidth(defaultPopWidth);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                String highlight = context.getString(R.string.pop_long_press);
                String fullText = context.getString(R.string.pop_long_press_clip);
                SpannableString spannableString = spannableOf(highlight, fullText);
                contentText.setText(spannableString);
                contentText.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_4));

                // The shared layout also carries the zoom circles. This hint shows only the centre
                // circle and removes the two side circles from layout.
                View selectCircleView = guideView.findViewById(R.id.view_circle_select);
                selectCircleView.setVisibility(View.VISIBLE);
                View leftCircleView = guideView.findViewById(R.id.view_circle_left);
                View rightCircleView = guideView.findViewById(R.id.view_circle_right);
                leftCircleView.setVisibility(View.GONE);
                rightCircleView.setVisibility(View.GONE);

                // Scale and alpha pulse together between 1 and 0.6. REVERSE makes each full
                // in-and-out cycle take 1600 ms. This animator is not stored, so dismiss does not
                // cancel it.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.6f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        selectCircleView.setScaleX(value);
                        selectCircleView.setScaleY(value);
                        selectCircleView.setAlpha(value);
                    }
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(800);
                animator.start();

                // getWidth() returns the width set just above. Example: screen 1080 px and popup
                // 450 px give 225 - 540 = -315, negated to 315. That puts the popup's left edge
                // 315 px right of the anchor's left, centring it when the anchor starts at the
                // screen edge. The sign is flipped when LayoutUtils.isArabic() is true.
                int offsetX;
                if (LayoutUtils.isArabic()) {
                    offsetX = (getWidth() / 2 - ScreenUtils.getScreenWidth(context) / 2);
                } else {
                    offsetX = -(getWidth() / 2 - ScreenUtils.getScreenWidth(context) / 2);
                }
                // Without a y offset the popup drops below the anchor's bottom, so the anchor
                // height is subtracted. Example: height 300, topOffset 120, circle top 40, circle
                // height 60 give y = -(300 - 120 + 40 - 30) = -190. The popup top then sits 110 px
                // below the anchor's top.
                showAsDropDown(anchor, offsetX, -(anchor.getHeight() - topOffset + selectCircleView.getTop() - (selectCircleView.getHeight() >> 1)));
                int finalOffsetX = offsetX;
                // On a first show the content may not be laid out yet, so the circle's getTop and
                // getHeight can still be 0. The posted update repeats the same formula with
                // laid-out values.
                selectCircleView.post(new Runnable() {
                    @Override
                    public void run() {
                        update(anchor, finalOffsetX, -(anchor.getHeight() - topOffset + selectCircleView.getTop() - (selectCircleView.getHeight() >> 1)), getWidth(), getHeight());
                    }
                });

                //设置当前的提示类型
                popType = "pop_type_long_press_move";
            }
        });
    }

    /**
     * 双指缩放时间线提示框，拖动裁剪引导完成后显示
     */
    public void showDragTrimHint(TimeLineView anchor) {
        if (!canShowHint()) {
            return;
        }

        if (null == anchor) {
            return;
        }
        // Runs only after the drag-trim labels are done and before zoom is done, making this the
        // third hint in the chain.
        if (!PrefsUtils.getBoolean("pop_type_drag_trim", false)) {
            return;
        }
        if (PrefsUtils.getBoolean("pop_type_zoom_timeline", false)) {
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before dismissing, the reverse of the long-press order.
                // Either way it runs once per call.
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isShowing()) {
                    dismiss();
                }

                final int defaultPopWidth = ScreenUtils.dpToPx(context, 150);
                setWidth(defaultPopWidth);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                String highlight = context.getString(R.string.pop_zoom);
                String fullText = context.getString(R.string.pop_zoom_timeline_start);
                SpannableString spannableString = spannableOf(highlight, fullText);
                contentText.setText(spannableString);
                contentText.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_3));

                View leftCircleView = guideView.findViewById(R.id.view_circle_left);
                View rightCircleView = guideView.findViewById(R.id.view_circle_right);
                View selectCircleView = guideView.findViewById(R.id.view_circle_select);
                // The two side circles show the pinch and the centre circle is hidden. INVISIBLE
                // keeps its space, so the layout around it does not shift.
                leftCircleView.setVisibility(View.VISIBLE);
                rightCircleView.setVisibility(View.VISIBLE);
                selectCircleView.setVisibility(View.INVISIBLE);
                // With RESTART, each 1000 ms cycle jumps back to the centre. Example at value 0.5:
                // outside Arabic mode the left circle moves by -distance/2 and the right by
                // +distance/2, both at alpha 0.5. In Arabic mode the directions swap.
                final int distance = ScreenUtils.dpToPx(context, 30);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    if (LayoutUtils.isArabic()) {
                        leftCircleView.setTranslationX(distance * value);
                        rightCircleView.setTranslationX(-distance * value);
                    } else {
                        leftCircleView.setTranslationX(-distance * value);
                        rightCircleView.setTranslationX(distance * value);
                    }
                    leftCircleView.setAlpha(1 - value);
                    rightCircleView.setAlpha(1 - value);
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setDuration(1000);
                animator.start();

                boolean arabic = LayoutUtils.isArabic();
                // defaultPopWidth equals getWidth() here because setWidth ran just above. Centring
                // works as in the long-press hint.
                int offsetX = arabic ? (defaultPopWidth / 2 - ScreenUtils.getScreenWidth(context) / 2)
                        : -(defaultPopWidth / 2 - ScreenUtils.getScreenWidth(context) / 2);
                // Turns outside-touch dismissal off for this hint. The value persists on the
                // shared window until another hint sets it.
                setOutsideTouchable(false);

                // The left circle's own top margin is subtracted in the offset. The cast needs its
                // layout params to be margin params, which the shared layout supplies.
                int marginTop = ((ViewGroup.MarginLayoutParams) leftCircleView.getLayoutParams()).topMargin;
                showAsDropDown(anchor, offsetX,
                        -(anchor.getHeight() - topOffset + leftCircleView.getTop() - (leftCircleView.getHeight() >> 1) - marginTop));
                // Repeats the placement once the circle has real layout values, for the same
                // reason as in the long-press hint.
                leftCircleView.post(new Runnable() {
                    @Override
                    public void run() {
                        update(anchor, offsetX,
                                -(anchor.getHeight() - topOffset + leftCircleView.getTop() - (leftCircleView.getHeight() >> 1) - marginTop), getWidth(), getHeight());
                    }
                });

                //设置当前的提示类型
                popType = "pop_type_zoom_timeline";
            }
        });
    }

    /**
     * 拖动裁剪文案提示
     */
    public void showDragTrimLabels(View view, int timelineX, int timelineY, ClipView clipView) {
        if (!canShowHint()) {
            // Unlike the other gated hints, a blocked call also closes the popup window. The
            // drag-trim labels are separate views and are not hidden here.
            dismiss();
            return;
        }

        //选中片段引导之后才显示
        if (!PrefsUtils.getBoolean("pop_type_select_clip", false)) {
            return;
        }
        // Stops once the drag-trim flag is set, so after dismissForType these labels are never
        // repositioned.
        if (PrefsUtils.getBoolean("pop_type_drag_trim", false)) {
            return;
        }

        // Only the window y is used, as the top edge the clip rect is offset from. timelineX and
        // timelineY are subtracted from the rect in both directions.
        final int[] viewPosition = new int[2];
        view.getLocationInWindow(viewPosition);
        Rect rect = clipView.getBounds();
        final int dragLabelWidth = ScreenUtils.dpToPx(context, 89);
        int bias = ScreenUtils.dpToPx(context, 28);
        int marginStart;
        int marginLeftStart;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // In left-to-right mode, with label width W and bias b, the first label spans rect.left -
        // timelineX - W + b to b past the clip's left edge. The second starts b before the right
        // edge. Example: W=267, b=84, left 500, right 900, timelineX 200 gives margins 117 and
        // 616. In Arabic mode the margins are mirrored from the screen width, and bias becomes W -
        // b before the shared subtraction below.
        if (LayoutUtils.isArabic()) {
            marginStart = screenWidth + timelineX - rect.left - bias;
            marginLeftStart = screenWidth - rect.right + timelineX;
            bias = dragLabelWidth - bias;
        } else {
            marginStart = rect.left - timelineX - (dragLabelWidth - bias);
            marginLeftStart = rect.right - timelineX;
        }
        marginLeftStart = marginLeftStart - bias;

        // Creation path: both labels get a provisional top margin, then a posted correction once
        // their height is known.
        if (dragTrimLabel == null) {//初始化引导控件
            int marginTop = viewPosition[1] + rect.top - timelineY;
            final Activity activity = (Activity) view.getContext();
            // The labels overlay the whole window in the decor view. They are positioned only by
            // margins computed here, so they move only when this method is called again.
            ViewGroup rootViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            String highlight = context.getString(R.string.pop_drag);
            String fullText = context.getString(R.string.pop_drag_trim);
            SpannableString spannableString = spannableOf(highlight, fullText);

            dragTrimLabel = new TextView(activity);
            dragTrimLabel.setText(spannableString);
            dragTrimLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            dragTrimLabel.setTextColor(ContextCompat.getColor(context, R.color.public_color_black));
            dragTrimLabel.setGravity(Gravity.CENTER);
            dragTrimLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dragTrimLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_2_2));
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The fixed label width overrides the WRAP_CONTENT passed to the constructor. Height
            // stays wrapped, so it is unknown until layout.
            params.width = dragLabelWidth;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            ((FrameLayout.LayoutParams) params).setMarginStart(marginStart);
            ((FrameLayout.LayoutParams) params).topMargin = marginTop;
            rootViewGroup.addView(dragTrimLabel, params);
            // Once measured, the label's height is subtracted so its bottom edge sits on the
            // clip's top edge instead of its top edge.
            dragTrimLabel.post(() -> {
                //修正文本偏移
                if (dragTrimLabel != null) {
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dragTrimLabel.getLayoutParams();
                    params1.topMargin = viewPosition[1] + rect.top - dragTrimLabel.getHeight() - timelineY;
                    dragTrimLabel.setLayoutParams(params1);
                }
            });

            // Same text and sizing as the first label. Only the background drawable differs, one
            // for each side of the clip.
            dragTrimSecondLabel = new TextView(activity);
            dragTrimSecondLabel.setText(spannableString);
            dragTrimSecondLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            dragTrimSecondLabel.setTextColor(ContextCompat.getColor(context, R.color.public_color_black));
            dragTrimSecondLabel.setGravity(Gravity.CENTER);
            dragTrimSecondLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dragTrimSecondLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_2));
            ViewGroup.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params2.width = dragLabelWidth;
            params2.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            ((FrameLayout.LayoutParams) params2).setMarginStart(marginLeftStart);
            ((FrameLayout.LayoutParams) params2).topMargin = marginTop;
            rootViewGroup.addView(dragTrimSecondLabel, params2);
            dragTrimSecondLabel.post(() -> {
                //修正文本偏移
                if (dragTrimSecondLabel != null) {
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dragTrimSecondLabel.getLayoutParams();
                    params1.topMargin = viewPosition[1] + rect.top - dragTrimSecondLabel.getHeight() - timelineY;
                    dragTrimSecondLabel.setLayoutParams(params1);
                }
            });

            //设置当前的提示类型
            popType = "pop_type_drag_trim";
        } else {//已经存在引导控件的视频更新位置即可
            // Heights are already known on this path, so the top margin is computed directly with
            // no post. Visibility is restored in case setDragTrimVisible(false) hid the labels.
            dragTrimLabel.setVisibility(View.VISIBLE);
            dragTrimSecondLabel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dragTrimLabel.getLayoutParams();
            params1.setMarginStart(marginStart);
            params1.topMargin = viewPosition[1] + rect.top - dragTrimLabel.getHeight() - timelineY;
            dragTrimLabel.setLayoutParams(params1);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dragTrimSecondLabel.getLayoutParams();
            params2.setMarginStart(marginLeftStart);
            params2.topMargin = viewPosition[1] + rect.top - dragTrimSecondLabel.getHeight() - timelineY;
            dragTrimSecondLabel.setLayoutParams(params2);
        }
    }

    public void setDragTrimVisible(boolean visible) {
        // After the drag-trim flag is set, requests to show are ignored but hiding still works.
        // Labels that were never created are skipped.
        if (PrefsUtils.getBoolean("pop_type_drag_trim", false) && visible) {
            return;
        }
        if (dragTrimLabel != null) {
            dragTrimLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (dragTrimSecondLabel != null) {
            dragTrimSecondLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 选中片段提示指示
     *
     * @param anchor 引用视图
     */
    public void showSelectClipHint(TimeLineView anchor) {
        if (null == anchor) {
            return;
        }
        if (!canShowHint()) {
            return;
        }

        // First hint in the chain: it needs no earlier flag, only that its own is unset.
        if (PrefsUtils.getBoolean("pop_type_select_clip", false)) {
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isShowing()) {
                    dismiss();
                }

                final int defaultPopWidth = ScreenUtils.dpToPx(context, 160);
                setWidth(defaultPopWidth);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                String tap = context.getString(R.string.pop_preview_tap);
                String select = context.getString(R.string.pop_select_clip);
                SpannableString spannableString = spannableOf(tap, select);
                contentText.setText(spannableString);
                contentText.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_1));

                View selectCircleView = guideView.findViewById(R.id.view_circle_select);
                selectCircleView.setVisibility(View.VISIBLE);
                // Cancels any pulse still stored from an earlier call, so repeated calls do not
                // leave several animators driving the same view.
                if (selectAnimator != null) {
                    selectAnimator.cancel();
                }
                // Stored in selectAnimator so dismiss can stop this pulse. It runs in 800 ms legs
                // between scale and alpha 1 and 0.6.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.6f);
                selectAnimator = animator;
                animator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    selectCircleView.setScaleX(value);
                    selectCircleView.setScaleY(value);
                    selectCircleView.setAlpha(value);
                });
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(800);
                animator.start();
                boolean arabic = LayoutUtils.isArabic();
                int offsetX = arabic ? (defaultPopWidth / 2 - ScreenUtils.getScreenWidth(context) / 2)
                        : -(defaultPopWidth / 2 - ScreenUtils.getScreenWidth(context) / 2);

                // Subtracts the circle's layout top margin in both the first placement and the
                // posted update, as in the zoom hint.
                int marginTop = ((ViewGroup.MarginLayoutParams) selectCircleView.getLayoutParams()).topMargin;
                showAsDropDown(anchor, offsetX,
                        -(anchor.getHeight() - topOffset + selectCircleView.getTop() - (selectCircleView.getHeight() >> 1) - marginTop));
                selectCircleView.post(new Runnable() {
                    @Override
                    public void run() {
                        update(anchor, offsetX,
                                -(anchor.getHeight() - topOffset + selectCircleView.getTop() - (selectCircleView.getHeight() >> 1) - marginTop), getWidth(), getHeight());
                    }
                });

                //设置当前的提示类型
                popType = "pop_type_select_clip";
            }
        });
    }

    /**
     * 片段点击预览提示
     */
    public void showVideoTrimHint(View anchor, int position) {
        // Skips calls that ClickUtils reports as a fast double click. This hint does not consult
        // canShowHint.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (null == anchor) {
            return;
        }
        if (PrefsUtils.getBoolean("pop_type_video_trim", false)) {
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int defaultPopWidth = ScreenUtils.dpToPx(context, 120);
                setWidth(defaultPopWidth);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                // Chooses centring by list position. Example: position 2 gives 3 % 4 = 3, so it is
                // centred with the center background. Position 3 gives 0, so it uses the item
                // background and offset 0.
                int positionTab = (position + 1) % 4;
                boolean isCenterItem = positionTab != 0;
                int bgResId = isCenterItem ? R.drawable.background_pop_center_trim : R.drawable.background_pop_item_trim;

                String tap = context.getString(R.string.pop_preview_tap);
                String select = context.getString(R.string.pop_preview_tip);
                SpannableString spannableString = spannableOf(tap, select);
                contentText.setText(spannableString);
                contentText.setBackground(ContextCompat.getDrawable(context, bgResId));
                // Measuring with unspecified specs gives the text's natural height before the
                // popup is shown. The y offset below relies on that height.
                contentText.measure(0, 0);
                setOutsideTouchable(true);
                int offsetX = 0;
                if (isCenterItem) {//中间位置，需要偏移处理。
                    if (LayoutUtils.isArabic()) {
                        // Centres the popup on the anchor. Example: popup 360 px and anchor 300 px
                        // give -(180 - 150) = -30 outside Arabic mode.
                        offsetX = (defaultPopWidth / 2 - anchor.getWidth() / 2);
                    } else {
                        offsetX = -(defaultPopWidth / 2 - anchor.getWidth() / 2);
                    }
                }
                // The popup top lands at the anchor's bottom minus its height minus the text
                // height, which is the text height above the anchor's top. No dismiss precedes
                // this call, so an already showing hint keeps its place.
                showAsDropDown(anchor, offsetX, -(contentText.getMeasuredHeight() + anchor.getHeight()));
                //设置当前的提示类型
                popType = "pop_type_video_trim";
            }
        });
    }

    /**
     * Not deferred to a layout pass, so the anchor must already have its width and height when
     * this is called.
     */
    public void showCallaVioHint(View anchor) {
        if (PrefsUtils.getBoolean("pop_type_audio_extract", false)) {
            return;
        }

        if (null == anchor) {
            return;
        }
        final int defaultPopWidth = ScreenUtils.dpToPx(context, 150);
        final int defaultPopOffY = ScreenUtils.dpToPx(context, 56);
        setWidth(defaultPopWidth);
        String text = ColorUtils.getString(R.string.pop_tips_audio_extract);
        contentText.setText(text);
        // This hint sets its background on guideView, while the others set it on contentText. Both
        // drawables can then be present for later hints.
        guideView.setBackground(ContextCompat.getDrawable(context, R.drawable.guide_popup_1));

        // These margin changes mutate contentText's shared layout params in place. Later hints
        // inherit them.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentText.getLayoutParams();
        params.setMarginStart(ScreenUtils.dpToPx(context, 8));
        params.setMarginEnd(ScreenUtils.dpToPx(context, 8));
        params.bottomMargin = ScreenUtils.dpToPx(context, 6);
        params.topMargin = ScreenUtils.dpToPx(context, 5);
        // 0 is ConstraintLayout's parent id, so the text's bottom is constrained to the parent's
        // bottom.
        params.bottomToBottom = 0;

        int offsetX = -(defaultPopWidth / 2 - anchor.getWidth() / 2);
        // The popup top is placed the offset distance above the anchor's top. Example: offset 168
        // px and anchor 150 px give y = -318 from the anchor's bottom.
        int offY = -(defaultPopOffY + anchor.getHeight());
        setOutsideTouchable(true);
        showAsDropDown(anchor, offsetX, offY);
        // This flag is persisted by onDismiss, so any dismissal, including an outside touch, ends
        // this hint for good.
        popType = "pop_type_audio_extract";
    }

    /**
     * 添加转场提示
     */
    public void showAddTransitionLabel(View anchor, int timelineX, int timelineY, TransitionView transitionView) {
        if (!canShowHint()) {
            // When hints are blocked, an existing label is hidden rather than removed, so a later
            // allowed call can show it again.
            setTransitionVisible(false);
            return;
        }

        // Requires the long-press hint to be done, making this the last hint in the chain.
        if (anchor == null || !PrefsUtils.getBoolean("pop_type_long_press_move", false)) {
            return;
        }
        if (PrefsUtils.getBoolean("pop_type_add_transition", false)) {
            return;
        }
        if (transitionLabel == null) {


            Activity activity = (Activity) anchor.getContext();
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            String highlight = context.getString(R.string.pop_add);
            String fullText = context.getString(R.string.pop_add_transition);
            SpannableString spannableString = spannableOf(highlight, fullText);

            transitionLabel = new TextView(activity);
            transitionLabel.setText(spannableString);
            transitionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            transitionLabel.setGravity(Gravity.CENTER);
            transitionLabel.setTextColor(ContextCompat.getColor(context, R.color.public_color_black));
            transitionLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            transitionLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.background_pop_transition));
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Both dimensions wrap the text. Width and height are unknown until the posted block
            // below runs.
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            rootView.addView(transitionLabel, params);
            // Placement needs the label's measured width and height, so it runs after the label is
            // laid out.
            transitionLabel.post(() -> {

                if (transitionLabel != null) {

                    int[] location = new int[2];
                    anchor.getLocationInWindow(location);
                    Rect bounds = transitionView.getArea();
                    int translationX;

                    //转场居中的位置=转场可点击矩离的中心偏移。
                    if (LayoutUtils.isArabic()) {
                        // Horizontal placement uses translationX, not a start margin. Example:
                        // centerX 640, width 200, timelineX 100 give 640 - 100 - 100 = 440 outside
                        // Arabic mode. With a screen of 1080, Arabic mode gives -(1080 - 640 -
                        // 100) - 100 = -440.
                        translationX = -(ScreenUtils.getScreenWidth(context) - bounds.centerX() - (transitionLabel.getWidth() >> 1));
                    } else {
                        translationX = bounds.centerX() - (transitionLabel.getWidth() >> 1);
                    }
                    //topMargin上移设置.
                    int topMargin = location[1] + bounds.top - transitionLabel.getHeight() - timelineY;
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) transitionLabel.getLayoutParams();
                    params1.topMargin = topMargin;
                    transitionLabel.setTranslationX(translationX - timelineX);
                    transitionLabel.setLayoutParams(params1);
                }
            });
            //设置当前的提示类型
            popType = "pop_type_add_transition";
        } else {
            // Reuse path: the label is already measured, so the same placement runs immediately.
            transitionLabel.setVisibility(View.VISIBLE);

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            Rect bounds = transitionView.getArea();
            int translationX;

            //转场居中的位置=转场可点击矩离的中心偏移。
            if (LayoutUtils.isArabic()) {
                translationX = -(ScreenUtils.getScreenWidth(context) - bounds.centerX() - (transitionLabel.getWidth() >> 1));
            } else {
                translationX = bounds.centerX() - (transitionLabel.getWidth() >> 1);
            }
            //topMargin上移设置.
            int topMargin = location[1] + bounds.top - transitionLabel.getHeight() - timelineY;
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) transitionLabel.getLayoutParams();
            params1.topMargin = topMargin;
            transitionLabel.setTranslationX(translationX - timelineX);
            transitionLabel.setLayoutParams(params1);
        }
    }

    public void setTransitionVisible(boolean visible) {
        // Once the add-transition flag is set, show requests are ignored and hide requests still
        // apply.
        if (PrefsUtils.getBoolean("pop_type_add_transition", false) && visible) {
            return;
        }

        if (transitionLabel != null) {
            transitionLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created lazily on the main looper by dismissForType. dismiss clears everything queued on it.
     */
    public Handler handler;

    public void dismissForType(String type) {
        // Does nothing for an empty type, when no hint has been shown yet, or when type is not the
        // current popType.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.isEmpty(popType)) {
            return;
        }
        if (popType.equals(type)) {//当前提醒弹框才取消。
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The view work is posted to the main looper, so it runs on the UI thread after the
            // current message. The drag-trim and transition types detach their label views from
            // the decor view. Any other type closes the popup window.
            handler.post(() -> {
                if (type.equals("pop_type_drag_trim")) {
                    if (dragTrimLabel != null) {
                        Activity activity = (Activity) context;
                        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                        rootView.removeView(dragTrimLabel);
                        // Both drag-trim labels are created together, so the first label's null
                        // check covers the second.
                        rootView.removeView(dragTrimSecondLabel);
                    }
                } else if (type.equals("pop_type_add_transition")) {
                    if (transitionLabel != null) {
                        Activity activity = (Activity) context;
                        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                        rootView.removeView(transitionLabel);
                    }
                } else {
                    dismiss();
                }
            });


            // Written immediately, before the posted removal runs. popType is not reset, so a
            // repeated call with the same type posts the removal and writes the flag again.
            PrefsUtils.putBoolean(type, true);
        }
    }

    /**
     * Independent of the timeline chain: it checks only its own flag and does not consult
     * canShowHint.
     */
    public void showTemplateClipHint(View anchor) {
        if (null == anchor) {
            return;
        }
        if (PrefsUtils.getBoolean("pop_type_template_clip_edit", false)) {
            return;
        }
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final int defaultPopWidth = ScreenUtils.dpToPx(context, 120);
                final int defaultOffY = ScreenUtils.dpToPx(context, 56);
                // The window wraps its content, but the horizontal offset below assumes a fixed
                // width of defaultPopWidth.
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                String tap = ColorUtils.getString(R.string.pop_preview_tap);
                String select = ColorUtils.getString(R.string.pop_template_clip_edit);
                SpannableString spannableString = spannableOf(tap, select);
                contentText.setText(spannableString);
                contentText.setBackground(ContextCompat.getDrawable(context, R.drawable.background_pop_create));

                // Example: assumed width 360 px and anchor 200 px give -(180 - 100) = -80,
                // centring a popup of that width on the anchor.
                int offsetX = -(defaultPopWidth / 2 - anchor.getWidth() / 2);
                // The popup top is placed defaultOffY above the anchor's top, measured from the
                // anchor's bottom, as in the audio-extract hint.
                int offY = -(defaultOffY + anchor.getHeight());
                setOutsideTouchable(true);
                showAsDropDown(anchor, offsetX, offY);
                //设置当前的提示类型
                popType = "pop_type_template_clip_edit";
            }
        });
    }
}
