/*
 * A frame layout that lets the user drag its content sideways past either end to reveal a head
 * view on that side. onInterceptTouchEvent watches for a mostly horizontal swipe toward an edge
 * the content can no longer scroll to, then claims the gesture. onTouchEvent moves the content
 * with damping and reports progress to the ItemViewFactory for that side. On release, the content
 * either springs back through resetContent or settles through completeRefresh. state,
 * touchDirection, lastTouchX and targetTranslationX carry the gesture across these calls.
 * refreshMode decides whether the content moves, whether the heads slide with it, and whether the
 * heads sit above or below the content.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view.recycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import template.preview.item.ItemViewFactory;
import template.preview.item.RefreshCallback;

public class PullHorizontalRefreshLayout extends FrameLayout {
    /**
     * The progress fraction past which a drag starts reporting onTransform and state 2. With a 140
     * px reveal distance, that happens after 14 px.
     */
    public static final float DROP_RATIO = 0.1f;
    /**
     * The first child that is not a head view, found lazily by findContentView. While it is null,
     * the touch handlers skip all pull logic.
     */
    public View contentView;

    /**
     * The position of the last ACTION_DOWN. A value of 0 means no pending down; up and cancel
     * reset it to 0.
     */
    public float downX;
    public float downY;

    /**
     * The gap in px added to each head's width to form its offset. It is computed once from
     * headSpacingDp at construction, so changing headSpacingDp later does not change it.
     */
    public int headSpacing;

    public int headSpacingDp = 30;

    public View leftHeadView;

    /**
     * The head's measured width plus headSpacing, set in onMeasure. It is both the largest pull
     * distance and how far the idle head is pushed offscreen.
     */
    public float leftHeadOffset;

    /**
     * Supplies the left head view and receives its bind, transform and attach/detach calls. While
     * it is null, no left pull can start.
     */
    public ItemViewFactory leftListener;

    /**
     * The finger x at the previous move of a pull. A value of 0 means the next move only records a
     * position.
     */
    public float lastTouchX;

    /**
     * The measured size saved in onLayout, which attachHeadView passes to the head's measure call.
     */
    public int layoutHeight;

    public int layoutWidth;

    /**
     * Modes 0 and 2 slide the head views with the pull. Mode 2 leaves the content still and only
     * tracks targetTranslationX. Mode 2 also adds the heads above the content rather than beneath
     * it.
     */
    public int refreshMode = 1;

    public RefreshCallback refreshCallback;

    public View rightHeadView;

    public float rightHeadOffset;

    public ItemViewFactory rightListener;

    /**
     * 0 is idle. It becomes 1 when a pull starts or the content resets, 2 past DROP_RATIO, 3 past
     * the reveal distance, and 4 in completeRefresh. New pulls are refused while it is 4.
     */
    public int state = 0;

    /**
     * -1 means no pull. 0 pulls out the left head as the content moves right; 1 pulls out the
     * right head as the content moves left.
     */
    public int touchDirection = -1;

    public int touchSlop;

    public boolean refreshEnabled = true;

    /**
     * The translation the content should have: positive for the left head, negative for the right.
     * In mode 2 the content is not moved, and this value alone tracks the pull.
     */
    public float targetTranslationX = 0.0f;

    public PullHorizontalRefreshLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    // side 0 puts the head view at the start edge, side 1 at the end edge
    public final void attachHeadView(View view, int side) {
        // The last layout size is used for the measure call; before the first onLayout, both
        // values are still 0.
        view.measure(this.layoutWidth, this.layoutHeight);
        if (side == 0) {
            ((LayoutParams) view.getLayoutParams()).gravity = Gravity.START;
        } else if (side == 1) {
            ((LayoutParams) view.getLayoutParams()).gravity = Gravity.END;
        }
        // A view that already has a parent is not added again. Mode 2 appends the head so it draws
        // above the content. Other modes insert it at index 0, beneath the content, so it is
        // revealed as the content slides away.
        if (view.getParent() == null) {
            if (this.refreshMode == 2) {
                addView(view);
            } else {
                addView(view, 0);
            }
        }
    }

    /**
     * quick selects the 150 ms settle over the 500 ms one. The content settles so that exactly the
     * head width stays exposed. Example: leftHeadOffset 200 and headSpacing 60 give a rest point
     * of 140, so a release at 190 moves the content by -50.
     */
    public final void completeRefresh(boolean quick) {
        // State 4 blocks new pulls in onInterceptTouchEvent until resetContent or
        // finishRightRefresh runs.
        this.state = 4;
        this.touchDirection = -1;
        this.lastTouchX = 0.0f;
        float translation = this.targetTranslationX;
        // side records which head was pulled: 0 for left, 1 for right, and -1 when the translation
        // is exactly 0.
        int side = -1;
        if (this.leftListener != null && translation > 0.0f) {
            side = 0;
            this.leftListener.onItemDetached(this.leftHeadView);
            int mode = this.refreshMode;
            if (mode == 0 || mode == 2) {
                // Returns the head to its laid-out position at the edge.
                this.leftHeadView.animate().translationX(0.0f).setDuration(150).start();
            }
        }
        if (this.rightListener != null && translation < 0.0f) {
            side = 1;
            this.rightListener.onItemDetached(this.rightHeadView);
            int mode = this.refreshMode;
            if (mode == 0 || mode == 2) {
                this.rightHeadView.animate().translationX(0.0f).setDuration(150).start();
            }
        }
        // In mode 2 the content never moved, so only the stored target is cleared and the callback
        // fires at once. Any side other than 0 reports onItemShow.
        if (this.refreshMode == 2) {
            setTargetTranslationX(0.0f);
            RefreshCallback callback = this.refreshCallback;
            if (callback != null) {
                if (side == 0) {
                    callback.onItemHide();
                } else {
                    callback.onItemShow();
                }
            }
        } else {
            int spacing = this.headSpacing;

            float restX;
            // A translation of exactly 0 takes the right-hand branch.
            if (translation > 0.0f) {
                restX = this.leftHeadOffset - ((float) spacing);
            } else {
                restX = -(this.rightHeadOffset - ((float) spacing));
            }
            float settleBy = restX - translation;
            final int refreshedSide = side;
            this.contentView.animate().translationXBy(settleBy).setDuration(quick ? 150 : 500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Copies the content's real end position into targetTranslationX, so that the
                    // next drag's damping starts from where the content came to rest.
                    PullHorizontalRefreshLayout.syncTargetTranslationX(PullHorizontalRefreshLayout.this, PullHorizontalRefreshLayout.this.contentView.getTranslationX());
                    if (PullHorizontalRefreshLayout.this.refreshCallback == null) {
                        return;
                    }
                    if (refreshedSide == 0) {
                        PullHorizontalRefreshLayout.this.refreshCallback.onItemHide();
                    } else {
                        PullHorizontalRefreshLayout.this.refreshCallback.onItemShow();
                    }
                }
            }).start();
        }
    }

    /**
     * At density 2, the default 30 dp spacing becomes 60 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final void findContentView() {
        // Keeps the first child that is neither head view. With only head views present,
        // contentView stays null and the touch handlers stay passive.
        if (this.contentView == null) {
            int i = 0;
            while (true) {
                if (i >= getChildCount()) {
                    break;
                }
                View childAt = getChildAt(i);
                if (!childAt.equals(this.leftHeadView) && !childAt.equals(this.rightHeadView)) {
                    this.contentView = childAt;
                    break;
                }
                i++;
            }
        }
    }

    public final void initAttributes(Context context, AttributeSet attributeSet) {
        // Converts the spacing once and reads the platform touch slop used by the swipe
        // thresholds.
        this.headSpacing = dpToPx(context, (float) this.headSpacingDp);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void resetContent() {
        // Springs the content back to 0 over 200 ms, or in mode 2 just clears the target. It then
        // binds item 0 into both heads and, in modes 0 and 2, slides each head offscreen by its
        // offset. State 1 lifts the block that completeRefresh puts on new pulls.
        this.state = 1;
        this.touchDirection = -1;
        this.lastTouchX = 0.0f;
        if (this.refreshMode == 2) {
            setTargetTranslationX(0.0f);
        } else {
            this.contentView.animate().translationX(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    PullHorizontalRefreshLayout.syncTargetTranslationX(PullHorizontalRefreshLayout.this, PullHorizontalRefreshLayout.this.contentView.getTranslationX());
                }
            }).start();
        }
        ItemViewFactory itemViewFactory = this.leftListener;
        if (itemViewFactory != null) {
            itemViewFactory.onBindItem(0, this.leftHeadView);
            int mode = this.refreshMode;
            if (mode == 0 || mode == 2) {
                this.leftHeadView.animate().translationX(-this.leftHeadOffset).setDuration(200).start();
            }
        }
        ItemViewFactory rightItemViewFactory = this.rightListener;
        if (rightItemViewFactory != null) {
            rightItemViewFactory.onBindItem(0, this.rightHeadView);
            int mode = this.refreshMode;
            if (mode == 0 || mode == 2) {
                this.rightHeadView.animate().translationX(this.rightHeadOffset).setDuration(200).start();
            }
        }
    }

    private void setLeftHeadView(View view) {
        this.leftHeadView = view;
        attachHeadView(this.leftHeadView, 0);
    }

    private void setRightHeadView(View view) {
        this.rightHeadView = view;
        attachHeadView(this.rightHeadView, 1);
    }

    /**
     * Lets the animation-end callbacks update the stored target. Outside mode 2, this also
     * reapplies the value to the content, where the animation has already placed it.
     */
    public static void syncTargetTranslationX(PullHorizontalRefreshLayout pullHorizontalRefreshLayout, float translationX) {
        pullHorizontalRefreshLayout.setTargetTranslationX(translationX);
    }

    public boolean canScrollLeft() {
        // Direction -1 asks whether the content can still scroll toward its start. A left-head
        // pull needs this to be false.
        return ViewCompat.canScrollHorizontally(this.contentView, -1);
    }

    public boolean canScrollRight() {
        return ViewCompat.canScrollHorizontally(this.contentView, 1);
    }

    public void finishRightRefresh() {
        // The state ends at 1, because resetContent overwrites the 0 set here. Binding item 1
        // afterwards replaces the item 0 that resetContent bound into the right head.
        this.state = 0;
        resetContent();
        ItemViewFactory itemViewFactory = this.rightListener;
        if (itemViewFactory != null) {
            itemViewFactory.onBindItem(1, this.rightHeadView);
        }
    }

    public boolean isRefreshEnabled() {
        return this.refreshEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With no content, or with refresh disabled, FrameLayout handles events normally.
        if (this.contentView == null || !isRefreshEnabled()) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        int action = MotionEventCompat.getActionMasked(motionEvent);
        // Once a direction is chosen, every later event is claimed until a reset, a completion or
        // a reversed drag sets touchDirection back to -1.
        if (this.contentView != null && (this.touchDirection == 0 || this.touchDirection == 1)) {
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                // Example with a touch slop of 16: the finger must travel more than 16 px
                // horizontally while straying less than 8 px vertically (16 / 2 in integer math).
                // A down at exactly x or y 0 counts as no down.
                if (action == MotionEvent.ACTION_MOVE) {
                    // a horizontal swipe towards an edge the content can no longer scroll to starts a pull
                    if (!canScrollRight() && this.downX != 0.0f && this.downX - motionEvent.getX() > ((float) this.touchSlop) && this.downY != 0.0f && Math.abs(this.downY - motionEvent.getY()) < ((float) (this.touchSlop / 2)) && this.state != 4 && this.rightListener != null) {
                        this.touchDirection = 1;
                        this.state = 1;
                        this.rightListener.onBindItem(1, this.rightHeadView);
                        return true;
                    }
                    // The same test mirrored: the finger moved right by more than the slop, and
                    // the content is already at its start.
                    if (!canScrollLeft() && this.downX != 0.0f && this.downX - motionEvent.getX() < ((float) (-this.touchSlop)) && this.downY != 0.0f && Math.abs(this.downY - motionEvent.getY()) < ((float) (this.touchSlop / 2)) && this.state != 4 && this.leftListener != null) {
                        this.touchDirection = 0;
                        this.state = 1;
                        this.leftListener.onBindItem(0, this.leftHeadView);
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    this.downX = 0.0f;
                    this.downY = 0.0f;
                }
            } else {
                this.downX = 0.0f;
                this.downY = 0.0f;
            }
        } else {
            // Recording the down here lets later moves measure their distance from it.
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.layoutWidth = getMeasuredWidth();
        this.layoutHeight = getMeasuredHeight();
        // Children are laid out only once a content view has been found; until then super.onLayout
        // is not called.
        if (getChildCount() != 0) {
            if (this.contentView == null) {
                findContentView();
            }
            if (this.contentView != null) {
                // While idle and outside mode 1, the heads are pushed fully offscreen. With 200 px
                // offsets, that is -200 and +200 px.
                if (this.state == 0 && this.refreshMode != 1) {
                    View leftHead = this.leftHeadView;
                    if (leftHead != null) {
                        leftHead.setTranslationX(-this.leftHeadOffset);
                    }
                    View rightHead = this.rightHeadView;
                    if (rightHead != null) {
                        rightHead.setTranslationX(this.rightHeadOffset);
                    }
                }
                super.onLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override // android.widget.FrameLayout, android.view.View, android.view.ViewGroup
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Offsets are recomputed on every measure. A 140 px head with 60 px spacing gives 200.
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            if (childAt == this.leftHeadView) {
                this.leftHeadOffset = (float) (childAt.getMeasuredWidth() + this.headSpacing);
            } else if (childAt == this.rightHeadView) {
                this.rightHeadOffset = (float) (childAt.getMeasuredWidth() + this.headSpacing);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.contentView == null || !isRefreshEnabled()) {
            return super.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        // Every event other than up and cancel is treated as a drag step.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            float translation = this.targetTranslationX;
            if (this.touchDirection == 0) {
                // The first move of a pull only records the finger position, because 0 in
                // lastTouchX means unset.
                if (this.lastTouchX == 0.0f) {
                    this.lastTouchX = motionEvent.getX();
                    return super.onTouchEvent(motionEvent);
                }
                float dx = motionEvent.getX() - this.lastTouchX;
                this.lastTouchX = motionEvent.getX();
                // A left pull whose content has gone negative is abandoned: the content returns to
                // 0, the event is turned into a cancel, and the pull ends.
                if (translation < 0.0f) {
                    setTargetTranslationX(0.0f);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    this.touchDirection = -1;
                    this.lastTouchX = 0.0f;
                    return false;
                }
                // the further the content is pulled, the more the drag is damped
                float newTranslation = translation + (dx * (1.0f - Math.abs(translation / this.leftHeadOffset)));
                // Example with an offset of 200: at 100 px, a 20 px finger move adds 20 × (1 −
                // 0.5) = 10, giving 110. Results outside 0..offset are clamped, and a clamped step
                // skips the listener calls below.
                if (newTranslation < 0.0f) {
                    setTargetTranslationX(0.0f);
                } else if (newTranslation > this.leftHeadOffset) {
                    setTargetTranslationX(this.leftHeadOffset);
                } else {
                    setTargetTranslationX(newTranslation);
                    if (this.leftListener != null) {
                        int mode = this.refreshMode;
                        if (mode == 0 || mode == 2) {
                            // Moves the head with the content. At newTranslation = 0 it sits at -140; at
                            // newTranslation = 140 it is flush with the edge at 0.
                            this.leftHeadView.setTranslationX(newTranslation - (this.leftHeadOffset - ((float) this.headSpacing)));
                        }
                        // progress is the share of the reveal distance, which is the offset minus
                        // the spacing. For example, 70 px of 140 gives 0.5.
                        float progress = Math.abs(this.targetTranslationX / (this.leftHeadOffset - ((float) this.headSpacing)));
                        if (progress > DROP_RATIO) {
                            // State 3 survives only while progress stays above 1; otherwise the
                            // state falls back to 2.
                            if (progress <= 1.0f || this.state != 3) {
                                this.state = 2;
                            }
                            this.leftListener.onTransform(this.targetTranslationX, progress, this.leftHeadView);
                        }
                        // onItemAttached fires once per crossing of the reveal distance. State 3
                        // stops it from repeating until the drag drops back below.
                        if (this.targetTranslationX > this.leftHeadOffset - ((float) this.headSpacing) && this.state != 3) {
                            this.state = 3;
                            this.leftListener.onItemAttached(this.leftHeadView);
                        }
                    }
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            } else if (this.touchDirection != 1) {
                return super.onTouchEvent(motionEvent);
            } else {
                if (this.lastTouchX == 0.0f) {
                    this.lastTouchX = motionEvent.getX();
                    return super.onTouchEvent(motionEvent);
                }
                float dx = motionEvent.getX() - this.lastTouchX;
                this.lastTouchX = motionEvent.getX();
                if (translation > 0.0f) {
                    setTargetTranslationX(0.0f);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    this.touchDirection = -1;
                    this.lastTouchX = 0.0f;
                    return false;
                }
                // The mirror of the left side, with negative translations clamped to the range
                // -rightHeadOffset..0.
                float newTranslation = translation + (dx * (1.0f - Math.abs(translation / this.rightHeadOffset)));
                if (newTranslation > 0.0f) {
                    setTargetTranslationX(0.0f);
                } else if (newTranslation < (-this.rightHeadOffset)) {
                    setTargetTranslationX(-this.rightHeadOffset);
                } else {
                    setTargetTranslationX(newTranslation);
                    if (this.rightListener != null) {
                        int mode = this.refreshMode;
                        if (mode == 0 || mode == 2) {
                            // With a 200 offset and 60 spacing, the head sits at +140 when the
                            // content is at 0 and reaches the edge when the content is at -140.
                            this.rightHeadView.setTranslationX(newTranslation + (this.rightHeadOffset - ((float) this.headSpacing)));
                        }
                        float progress = Math.abs(this.targetTranslationX / (this.rightHeadOffset - ((float) this.headSpacing)));
                        if (progress > DROP_RATIO) {
                            if (progress <= 1.0f || this.state != 3) {
                                this.state = 2;
                            }
                            // The pulled distance is passed as a positive value.
                            this.rightListener.onTransform(-this.targetTranslationX, progress, this.rightHeadView);
                        }
                        // Unlike the left side, crossing here also calls
                        // refreshCallback.onItemShow.
                        if ((-this.targetTranslationX) > this.rightHeadOffset - ((float) this.headSpacing) && this.state != 3) {
                            this.state = 3;
                            this.rightListener.onItemAttached(this.rightHeadView);
                            if (this.refreshCallback != null) {
                                this.refreshCallback.onItemShow();
                            }
                        }
                    }
                }
                return true;
            }
        } else if (this.touchDirection == 0) {
            // On release: short of the reveal distance, the content springs back; at or beyond it,
            // the content settles with the 150 ms animation.
            if (this.targetTranslationX < this.leftHeadOffset - ((float) this.headSpacing)) {
                resetContent();
            } else {
                completeRefresh(true);
            }
            return false;
        } else if (this.touchDirection != 1) {
            // A release with no pull in progress is not consumed.
            return false;
        } else {
            if ((-this.targetTranslationX) < this.rightHeadOffset - ((float) this.headSpacing)) {
                resetContent();
            } else {
                completeRefresh(true);
            }
            return false;
        }
    }

    public void setEnable(boolean enabled) {
        // When false, both touch handlers defer to FrameLayout, so no pull can start or continue.
        this.refreshEnabled = enabled;
    }

    // side 0 sets the left head, side 1 the right head
    public void setHeadListener(ItemViewFactory itemViewFactory, int side) {
        // The factory builds the head with this layout as its argument, and the head is attached
        // right away. Sides other than 0 and 1 are ignored.
        if (side == 0) {
            this.leftListener = itemViewFactory;
            setLeftHeadView(this.leftListener.createView(this));
        } else if (side == 1) {
            this.rightListener = itemViewFactory;
            setRightHeadView(this.rightListener.createView(this));
        }
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setRefreshMode(int mode) {
        // Head views that are already attached keep the child position chosen by the mode in
        // effect when they were attached.
        this.refreshMode = mode;
    }

    private void setTargetTranslationX(float translationX) {
        this.targetTranslationX = translationX;
        // In mode 2 the content stays put, and only the value is kept for the gesture math.
        if (this.refreshMode != 2) {
            this.contentView.setTranslationX(this.targetTranslationX);
        }
    }

    public PullHorizontalRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public PullHorizontalRefreshLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }
}
