/*
 * Draws an editable box over a player view as four corner points that are outlined, with a delete
 * icon on the top-left corner and a turn-and-scale icon on the bottom-right. Each touch event
 * applies a small step: a translation in offset, a turn in angle or a scale in scaleFactor. The
 * step is mapped onto the corners through a scratch Matrix and cleared after each draw, while
 * realScale and rotation keep the running totals. setup places the box from coordinates normalized
 * to the original template, and the notify methods send the center back in that form, together
 * with scale and rotation. Moves and turns stick to the view's middle and to 45-degree marks with
 * a short vibration, and a quick second tap opens a text input dialog.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.belnebex.R;

import app.logging2.Logger;
import app.util2.ColorUtils;
import app.util.StorageUtils;
import text.editor.dialog.TextInputDialog;

public class PlayerEditBoxView extends View {
    public Paint linePaint;
    public Paint rimPaint;
    public Paint edgePaint;
    public Paint guidePaint;
    /**
     * 实际Scale
     */
    public float realScale;
    /**
     * Normalized position saved by setup, so the first layout can place the corners once the view
     * has a size.
     */
    public float centerX, centerY;

    /**
     * Size of the unrotated box in pixels. Each scale step multiplies it by scaleFactor.
     */
    public float editWidth, editHeight;
    public TextInputDialog editInputDialog;
    public OnDeleteOrCopyListener deleteOrCopyListener;
    public OnMovingListener movingListener;
    public OnValueChangeListener valueChangeListener;
    /**
     * View的大小
     */
    public int viewHeight, viewWidth;
    // 原始模板尺寸
    public int originalHeight, originalWidth;
    /**
     * Gesture picked on touch down: 0 is inside the box, 1 is outside an edge, 2 to 5 are corner
     * areas, 7 is the turn-and-scale handle, 8 is the delete area and 9 is two fingers.
     * onTouchMove acts only on 0, 1, 7 and 8.
     */
    public int touchType;
    /**
     * Last handled position of the single pointer, or of pointer 0 in two-finger mode. Every step
     * is measured from here, and it is reset after each step.
     */
    public PointF touchDownPoint  = new PointF();
    /**
     * Last handled position of pointer 1, used only while two fingers are down.
     */
    public PointF        touchPoint     = new PointF();
    /**
     * Scratch matrix. It is reset before every use and maps only the current step onto corners.
     */
    public Matrix        matrix         = new Matrix();
    /**
     * Translation step for the current frame. applyBounds maps it, and resetTransform clears it
     * after drawing.
     */
    public PointF        offset         = new PointF();
    public PointF        center         = new PointF();
    /**
     * Pairs are x,y. center is always recomputed as the midpoint of the top-left and bottom-right
     * pairs.
     */
    public float[]       corners        = new float[8]; // 左上、右上、右下、左下
    /**
     * Scale multiplier for the current step, not a total. The value 1 means no change.
     */
    public float         scaleFactor    = 1f;
    /**
     * This is the step in degrees that applyScale and applyRotation add to the corners, not the
     * total rotation.
     */
    public float         angle          = 0f;                  // 当前变换角度
    public float         maxScale       = 4f;
    public float         minScale       = 0.1f;
    /**
     * Wrapped back toward 0 to 360 after each change; snapRotation can set it to exactly 360.
     */
    public float         rotation       = 0f;                  // 当前旋转角度
    /**
     * Sum of small turns made while a snap flag is set. Once it passes 6 it is applied all at
     * once.
     */
    public float         accumulatedAngle = 0f;
    // 累计的偏移，用于在网格两边产生明显的阻力效果
    public float         accumulatedX   = 0f;
    public float         accumulatedY   = 0f;
    // 吸附状态位
    public boolean       snappedVertical   = false;
    public boolean       snappedHorizontal = false;
    public boolean       snapped45         = false; // 45/225 线
    public boolean       snapped135        = false; // 135/315 线
    // Guide 显示状态
    public boolean       guideVertical     = false;
    public boolean       guideHorizontal   = false;
    public boolean       guide45           = false;
    public boolean       guide135          = false;
    /**
     * Half the side of each handle icon in pixels. The delete hit radius is 2 * 30 + 20 = 80 by
     * default.
     */
    public int handleSize = 30;
    public boolean templateMode = false;
    /**
     * Double-tap tracking: time of the first down and the number of downs since, reset by an up
     * that comes after the double-tap timeout.
     */
    public long lastTapTime;
    public int tapCount = 0;
    /**
     * Fetched from the system service on the first vibrate call.
     */
    public Vibrator vibrator;
    /**
     * Must be true for a double tap to open editInputDialog.
     */
    public boolean needShowEditInput;

    /**
     * All constructors route through init, so paints and the dialog exist before any draw or
     * touch.
     */
    public PlayerEditBoxView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PlayerEditBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PlayerEditBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Creates the four brand-colored paints and the text dialog bound to this view.
     * setTemplateMode later recolors these same paint objects.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        Logger.error("PlayerEditBoxView", "init");
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(1f);

        linePaint.setColor(ColorUtils.getColor(R.color.public_color_brand));
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        edgePaint.setStrokeWidth(5f);
        edgePaint.setAntiAlias(true);
        edgePaint.setColor(ColorUtils.getColor(R.color.public_color_brand));

        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(5f);
        rimPaint.setColor(ColorUtils.getColor(R.color.public_color_brand));

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setStrokeWidth(5f);
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(ColorUtils.getColor(R.color.public_color_brand));
        editInputDialog = new TextInputDialog(getContext(), this);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        if (viewWidth == 0 && viewHeight == 0) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            updateCornerPositions(centerX, centerY);
            // Applies a scale or angle step set before the first layout, such as setup's angle,
            // which could not reach the corners earlier.
            if (scaleFactor != 1) {
                applyScale();
            }
            if (angle != 0) {
                applyRotation();
            }
        } else {
            viewHeight = getHeight();
            viewWidth = getWidth();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.debug("PlayerEditBoxView", "onDraw");
        drawEdges(canvas);
        drawHandles(canvas);
        drawGuides(canvas);
        // The corners already hold this step. Keeping offset, angle or scaleFactor would let the
        // next applyBounds or applyScale map it a second time.
        resetTransform();
    }

    /**
     * 重置本次绘制的偏移、旋转与缩放增量
     */
    public final void resetTransform() {
        offset.x = 0f;
        offset.y = 0f;
        angle = 0f;
        scaleFactor = 1f;
    }

    /**
     * 绘制吸附参考线（从边界指向中点）
     */
    public final void drawGuides(Canvas canvas) {
        // 垂直（Y）参考线：从左、右边界指向中心点 (指向Y轴中心)
        if (guideVertical) {
            canvas.drawLine(0, viewHeight / 2, 36, viewHeight / 2, guidePaint);
            canvas.drawLine(viewWidth - 36, viewHeight / 2, viewWidth, viewHeight / 2, guidePaint);
        }

        // 水平（X）参考线：从上、下边界指向中心点 (指向X轴中心)
        if (guideHorizontal) {
            canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, 36, guidePaint);
            canvas.drawLine(viewWidth / 2, viewHeight - 36, viewWidth / 2, viewHeight, guidePaint);
        }
    }


    /**
     * Handles are hidden in template mode. The icons are fetched on every draw and centered on
     * corners: with corner 0 at (100, 200) and handleSize 30, the delete bounds are 70,170 to
     * 130,230.
     */
    public final void drawHandles(Canvas canvas) {
        if (templateMode) {
            return;
        }
        Drawable remove = ContextCompat.getDrawable(getContext(),
                R.drawable.text_delete);
        Drawable controller = ContextCompat.getDrawable(getContext(),
                R.drawable.text_scale);
        remove.setBounds((int) corners[0] - handleSize, (int) corners[1] - handleSize,
                (int) corners[0] + handleSize, (int) corners[1] + handleSize);
        controller.setBounds((int) (corners[4] - handleSize), (int) (corners[5] - handleSize),
                (int) (corners[4] + handleSize), (int) (corners[5] + handleSize));
        remove.draw(canvas);
        controller.draw(canvas);
    }

    /**
     * Joins the corners in order top-left, top-right, bottom-right, bottom-left and back, so a
     * rotated box is drawn rotated. drawLine uses the stroke width even though the paint style is
     * FILL.
     */
    public final void drawEdges(Canvas canvas) {
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], edgePaint);
        canvas.drawLine(corners[2], corners[3], corners[4], corners[5], edgePaint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], edgePaint);
        canvas.drawLine(corners[6], corners[7], corners[0], corners[1], edgePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (templateMode) {
            return false;
        }

        int count = event.getPointerCount();
        if (count > 2) {
            return true;
        }
        // tapCount reaches 2 on the second down, so the dialog opens on the next event after it.
        // Example: down at time t (count 1), a quick up, a second down (count 2), then the next
        // move or up within the timeout shows the dialog and consumes that event.
        if (tapCount == 2 && System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
            if (editInputDialog != null && !editInputDialog.isShowing() && needShowEditInput) {
                editInputDialog.setListener(new TextInputDialog.InputListener() {
                    @Override
                    public void onTextSubmitted(String text) {
                        if (valueChangeListener != null) {
                            valueChangeListener.onInputChanged(text);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing restarts double-tap counting, so the dialog can open again.
                        tapCount = 0;
                        lastTapTime = 0;
                    }
                });
                editInputDialog.show();
                return true;
            }
        }
        // 忽略顶部 15dp 内的触摸
        if (event.getY() < StorageUtils.dpToPx(15)) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // 判断是否点击手柄
                tapCount++;
                if (tapCount == 1) {
                    lastTapTime = System.currentTimeMillis();
                }
                Logger.debug("PlayerEditBoxView", "ACTION_POINTER_DOWN   " + tapCount);
                // Keeps the parent from taking over the gesture while the box is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                onTouchDown(event.getX(), event.getY());
                Logger.debug("PlayerEditBoxView", "ACTION_DOWN, type == " + touchType);
                break;
            case MotionEvent.ACTION_MOVE:
                if (count == 1) {
                    Logger.debug("PlayerEditBoxView", "ACTION_MOVE");
                    onTouchMove(event);
                } else {
                    Logger.debug("PlayerEditBoxView", "ACTION_POINTER_MOVE");
                    handleTwoPointerMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up more than the timeout after the first tap restarts counting from now, so
                // slow taps never reach 2.
                if(Math.abs(lastTapTime - System.currentTimeMillis()) > ViewConfiguration.getDoubleTapTimeout()) {
                    tapCount = 0;
                    lastTapTime = System.currentTimeMillis();
                }
                Logger.debug("PlayerEditBoxView", "ACTION_UP");
                onActionUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.debug("PlayerEditBoxView", "ACTION_POINTER_DOWN");
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Logger.debug("PlayerEditBoxView", "ACTION_POINTER_UP");
                onPointerUp(event);
                break;
        }
        return true;
    }


    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Preloads the dialog text and selects all of it, so typing replaces it.
     */
    public void setInput(String input) {
        if (editInputDialog != null) {
            editInputDialog.setText(input);
            editInputDialog.setSelectAll(true);
        }
    }

    public void setNeedShowEditInput(boolean needShowEditInput) {
        this.needShowEditInput = needShowEditInput;
    }

    public final void setTouchDownPoint(float x, float y) {
        touchDownPoint.x = x;
        touchDownPoint.y = y;
    }

    public final void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    // 处理旋转 缩放手势
    public final void handleTwoPointerMove(MotionEvent event) {
        if (touchType != 9) {
            return;
        }

        float k1, k2;
        k1 = (touchPoint.y - touchDownPoint.y) / (touchPoint.x - touchDownPoint.x);
        k2 = (event.getY(1) - event.getY(0)) / (event.getX(1) - event.getX(0));
        float curAngle = 0f;
        if (!Float.isInfinite(k1) && !Float.isInfinite(k2)) {
            curAngle = (float) Math.atan(Math.abs((k1 - k2) / (k1 * k2 + 1))) * 50;
        }

        float dx1 = touchPoint.x - touchDownPoint.x;
        float dy1 = touchPoint.y - touchDownPoint.y;
        float dx2 = event.getX(1) - event.getX(0);
        float dy2 = event.getY(1) - event.getY(0);
        // 计算方向
        float cross = dx1 * dy2 - dy1 * dx2;
        int sign = cross >= 0 ? 1 : -1;

        curAngle = curAngle * sign;


        // While snapped, turns smaller than 6 are held. Example: steps of 2, 2 and 3 give a sum of
        // 7, which is over 6. rotation then moves by 7 at once, the box jumps 7 degrees, and
        // snapRotation re-checks the new total.
        if ((snappedVertical || snappedHorizontal || snapped45 || snapped135) && (Math.abs(curAngle) < 6)) {
            // 1️⃣ 如果已经在吸附状态，则累积角度，并“粘住”不旋转 View
            accumulatedAngle += curAngle;
            // 在吸附时阻止真正旋转，当累积超过阈值才解除吸附并应用累积的角度
            angle = 0f;
            if (Math.abs(accumulatedAngle) > 6f) {
                rotation += accumulatedAngle;
                if (rotation < 0) {
                    rotation += 360f;
                } else {
                    rotation %= 360f;
                }

                float diff = snapRotation(rotation);
                if (diff != 0f) {
                    angle = accumulatedAngle + diff;
                } else {
                    angle = accumulatedAngle;
                }

                // 解除吸附状态由 snapRotation 更新，但要清空累积
                accumulatedAngle = 0f;
            }
        } else {
            // 4️⃣ 未吸附：允许正常旋转
            accumulatedAngle = 0f;
            // For an unsnapped turn, the gap returned by snapRotation is added to the step, so the
            // box lands exactly on the mark. Example: rotation 40 plus a step of 3 is 43, inside
            // 39 to 51. rotation becomes 45, diff is 2, and angle is 5.
            rotation += curAngle;
            if (rotation < 0) {
                rotation += 360f;
            } else {
                rotation %= 360f;
            }

            float diff = snapRotation(rotation);
            if (diff != 0f) {
                angle = curAngle + diff;
            } else {
                angle = curAngle;
            }
        }

        float x1 = touchPoint.x - touchDownPoint.x;
        float y1 = touchPoint.y - touchDownPoint.y;
        float distance = (float)Math.hypot(x1, y1);
        float x2 = event.getX(1) - event.getX(0);
        float y2 = event.getY(1) - event.getY(0);
        float endDistance = (float)Math.hypot(x2, y2);
        // Pinch scale is the new finger distance divided by the old one. For example, 300 px over
        // 250 px gives 1.2. applyScale then maps this step together with the turn set above.
        float scale = endDistance / distance;

        updateScale(scale);

        // Saves this pointer pair as the reference for the next event, so each event applies only
        // its own change.
        setTouchDownPoint(event.getX(0), event.getY(0));
        setTouchPoint(event.getX(1), event.getY(1));

        // Every move step is reported through onPositionChangeEnd; onActionUp uses
        // onPositionChanged.
        notifyMovedListener();
        invalidate();
    }

    //计算两条直线的夹角
    public final float computeAngle(float x1, float y1,float x2, float y2) {
        float delta = (touchDownPoint.x - center.x) * (y2 - center.y) - (touchDownPoint.y - center.y)* (x2 - center.x);
        int sign = (delta > 0) ? 1 : (delta < 0) ? -1 : 0;
        float angle = 0f;

        float K2 = (y1 - center.y) / (x1 - center.x);
        float SecendK =(y2 - center.y) / (x2 - center.x);

        if (Math.abs(K2) ==  Math.abs(SecendK)) {
            return 0;
        }

        if (!Float.isInfinite(K2) && !Float.isInfinite(SecendK)) {
            angle = (float) Math.atan(Math.abs((K2 - SecendK) / (K2 * SecendK + 1))) * 50;
        }

        //判断旋转方向
        angle = angle * sign;
        return angle;
    }

    public final void updateScale(float scale) {
        Logger.debug("PlayerEditBoxView", "changeEditBoxSize scale == " + scale + ", mRealScale == " + realScale + ", end == " + realScale * scale);
        scaleFactor = scale;
        applyScale();
    }

    /**
     * Clamps the total before mapping. Example: realScale 3.5 and step 1.2 would give 4.2, so the
     * step becomes 4 / 3.5 ≈ 1.143 and realScale becomes 4. Scale and the pending turn are both
     * applied about center in one mapping, which is why the gesture paths never call
     * applyRotation.
     */
    public final void applyScale() {
        matrix.reset();

        if (realScale * scaleFactor > maxScale) {
            scaleFactor = maxScale / realScale;
            realScale = maxScale;
        } else if (realScale * scaleFactor < minScale) {
            scaleFactor = minScale / realScale;
            realScale = minScale;
        } else {
            realScale = realScale * scaleFactor;
        }

        matrix.postScale(scaleFactor, scaleFactor, center.x, center.y);
        matrix.postRotate(angle, center.x, center.y);
        matrix.mapPoints(corners);
        editWidth *= scaleFactor;
        editHeight *= scaleFactor;
    }

    /**
     * Turns the corners by the angle step about center. rotation and realScale are not changed.
     */
    public final void applyRotation() {
        matrix.reset();
        matrix.postRotate(angle, center.x, center.y);
        matrix.mapPoints(corners);
    }

    public final void onTouchDown(float x, float y) {
        setTouchDownPoint(x, y);

        // Hit tests run in this order and the first match wins. The top-left area uses radius 2 *
        // handleSize + 20 (80 px by default) and reports onDelete on touch up. The bottom-right
        // handle uses radius handleSize and turns and scales (type 7). After that come the 30 px
        // corner areas, then the edge test.
        if (isWithinRadius(x, y, corners[0], corners[1], handleSize * 2 + 20)) {
            touchType = 8;
            return;
        }

        // The turn-and-scale handle radius is handleSize, smaller than the delete area tested just
        // before.
        if (isWithinRadius(x, y, corners[4], corners[5], handleSize)) {
            touchType = 7;
            return;
        }
        for (int i = 0; i < 4; ++i) {
            // Corner indexes map to types 0→2, 1→4, 2→5 and 3→3.
            if (isWithinRadius(x, y, corners[2 * i], corners[2 * i + 1], 30)) {
                if (i == 0) {
                    touchType = 2;
                } else if (i == 1) {
                    touchType = 4;
                } else if (i == 2) {
                    touchType = 5;
                } else if (i == 3) {
                    touchType = 3;
                }
                return;
            }
        }
        // With screen y pointing down, a point inside the box gives a positive cross product for
        // every edge. Type 1 therefore means the touch lies outside at least one edge, and type 0
        // means it is inside. Both drag in onTouchMove.
        for (int i = 0; i < 4; ++i) {
            PointF a = new PointF(corners[2 * i], corners[2 * i + 1]);
            PointF b = new PointF(corners[(2 * (i + 1)) % 8], corners[(2 * (i + 1) + 1) % 8]);
            if (isPointBeside(a, b, new PointF(x, y))) {
                touchType = 1;
                return;
            }
        }
        touchType = 0;
    }

    /**
     * Touches of type 8 end in onDelete and skip all other work. Otherwise the position guides are
     * cleared, the reference points are zeroed, applyBounds pulls the center back within bounds
     * and the final position is reported. The snapped flags stay set.
     */
    public final void onActionUp(MotionEvent event) {
        if (deleteOrCopyListener != null && touchType == 8) {
            deleteOrCopyListener.onDelete();
            return;
        } else if (deleteOrCopyListener != null && touchType == 6) {
            deleteOrCopyListener.onCopy();
            return;
        }
        guideVertical = false;
        guideHorizontal = false;
        setTouchDownPoint(0, 0);
        setTouchPoint(0, 0);
        applyBounds();
        notifyMovingListener();
    }

    /**
     * A second finger switches to two-finger mode, and both pointers become the reference pair.
     */
    public final void onPointerDown(MotionEvent event) {
        setTouchDownPoint(event.getX(0), event.getY(0));
        setTouchPoint(event.getX(1), event.getY(1));
        touchType = 9;
    }

    public final void onPointerUp(MotionEvent event) {
        // Index of the lifted pointer minus 1, taken as an absolute value, selects the pointer
        // that stays down. Lifting index 0 gives -1, so pointer 1 is used; lifting index 1 gives
        // 0, so pointer 0 is used. Type 0 then lets the remaining finger drag from there.
        int i = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) - 1;
        setTouchDownPoint(event.getX(Math.abs(i)), event.getY(Math.abs(i)));
        touchType = 0;
    }

    public final void onTouchMove(MotionEvent event) {
        if (touchType == 9) {
            return;
        } else if (touchType == 0 || touchType == 1) {
            // 拖动
            if (canMove(event.getX(), event.getY())) {
                moveBy(event.getX(), event.getY());
            } else {
                setTouchDownPoint(event.getX(), event.getY());
                return;
            }
        } else if (touchType == 7) {

            // 角度变化值
            float angle = computeAngle(touchDownPoint.x, touchDownPoint.y, event.getX(), event.getY());

            // 缩放变化值
            float scale = distanceRatio(corners[4], corners[5], event.getX(), event.getY());

            // Same sticky snapping as in handleTwoPointerMove.
            if ((snappedVertical || snappedHorizontal || snapped45 || snapped135) && (Math.abs(angle) < 6)) {
                // 1️⃣ 如果已经在吸附状态，则累积角度，并“粘住”不旋转 View
                accumulatedAngle += angle;
                // 在吸附时阻止真正旋转，当累积超过阈值才解除吸附并应用累积的角度
                this.angle = 0f;
                if (Math.abs(accumulatedAngle) > 6f) {
                    rotation += accumulatedAngle;
                    if (rotation < 0) {
                        rotation += 360f;
                    } else {
                        rotation %= 360f;
                    }

                    float diff = snapRotation(rotation);
                    if (diff != 0f) {
                        this.angle = accumulatedAngle + diff;
                    } else {
                        this.angle = accumulatedAngle;
                    }

                    // 解除吸附状态由 snapRotation 更新，但要清空累积
                    accumulatedAngle = 0f;
                }
            } else {
                // 4️⃣ 未吸附：允许正常旋转
                accumulatedAngle = 0f;
                rotation += angle;
                if (rotation < 0) {
                    rotation += 360f;
                } else {
                    rotation %= 360f;
                }

                float diff = snapRotation(rotation);
                if (diff != 0f) {
                    this.angle = angle + diff;
                } else {
                    this.angle = angle;
                }
            }


            updateScale(scale);
        } else if (touchType == 8) {
            // onDelete fires on every move event while the delete area is held, and the box is not
            // redrawn.
            if (deleteOrCopyListener != null) {
                deleteOrCopyListener.onDelete();
            }
            return;
        }

        // Becomes the reference for the next step's change.
        setTouchDownPoint(event.getX(), event.getY());
        notifyMovedListener();
        invalidate();
    }

    public final void notifyMovedListener() {
        if (movingListener == null) {
            return;
        }
        // Inverse of updateCornerPositions. Example: view width 1080, original 720, no padding and
        // center.x 540 give 540 - 180 = 360, so x is 0.5.
        float newX = center.x - getPaddingStart() - (viewWidth - originalWidth) / 2;
        float newY = center.y - getPaddingTop() - (viewHeight - originalHeight) / 2;
        movingListener.onPositionChangeEnd(newX / originalWidth, newY / originalHeight, realScale, rotation);
    }

    public final void notifyMovingListener() {
        if (movingListener == null) {
            return;
        }
        float newX = center.x - getPaddingStart() - (viewWidth - originalWidth) / 2;
        float newY = center.y - getPaddingTop() - (viewHeight - originalHeight) / 2;
        movingListener.onPositionChanged(newX / originalWidth, newY / originalHeight, realScale, rotation);
    }

    /**
     * Distance from center to (x2,y2) divided by the distance from center to (x1,y1). A first
     * point on the center makes the ratio infinite, and 1 is returned instead.
     */
    public final float distanceRatio(float x1, float y1, float x2, float y2) {
        float first = (float) Math.hypot(x1 - center.x, y1 - center.y);
        float second = (float) Math.hypot(x2 - center.x, y2 - center.y);
        if (Float.isInfinite(second / first)) {
            return 1f;
        }
        return second / first;
    }

    /**
     * While the center sits on a middle line, motion across that line is held back. Example: y
     * steps of 5, 5 and 4 sum to 14, which is over 12, so all 14 px are applied at once.
     * snapToGuides runs first, so a snap that jumps here overwrites offset before the step is
     * added.
     */
    public final void moveBy(float x, float y) {
        // 吸附判断（根据 center 坐标）
        snapToGuides();
        offset.x += x - touchDownPoint.x;
        offset.y += y - touchDownPoint.y;
        if (snappedVertical) {
            accumulatedY += y - touchDownPoint.y;
            offset.y -= y - touchDownPoint.y;
            if (Math.abs(accumulatedY) > 12f) {
                offset.y += accumulatedY;
                accumulatedY = 0f;
            }
        }
        if (snappedHorizontal) {
            accumulatedX += x - touchDownPoint.x;
            offset.x -= x - touchDownPoint.x;
            if (Math.abs(accumulatedX) > 12f) {
                offset.x += accumulatedX;
                accumulatedX = 0f;
            }
        }

        setTouchDownPoint(x, y);
        applyBounds();
    }

    public final void snapToGuides() {
        // 根据当前中心为准进行吸附判断
        if (guide45 || guide135 || guideVertical || guideHorizontal) {
        }

        // The overlap test max(a, mid) == min(b, mid) is true only when mid is within 12 px of the
        // center. Example: center.y 950 and viewHeight 1920 (mid 960) give max(938, 960) =
        // min(962, 960) = 960, so the center snaps.
        float y1 = center.y - 12;
        float y2 = center.y + 12;
        float x1 = center.x - 12;
        float x2 = center.x + 12;
        if (Math.max(y1, (viewHeight / 2)) == Math.min(y2, viewHeight / 2)) {
            if (!snappedVertical) {
                vibrate();
                guideVertical = true;
                snappedVertical = true;
                // On entering the snap, the jump to the middle is stored in offset so that
                // applyBounds moves the corners too; center is recomputed there.
                offset.y = viewHeight / 2 - center.y;
                center.y = viewHeight / 2;
            }
        } else {
            guideVertical = false;
            snappedVertical = false;
        }

        if (Math.max(x1, viewWidth / 2) == Math.min(x2, viewWidth / 2)) {
            if (!snappedHorizontal) {
                vibrate();
                snappedHorizontal = true;
                guideHorizontal = true;
                offset.x = viewWidth / 2 - center.x;
                center.x = viewWidth / 2;
            }
        } else {
            guideHorizontal = false;
            snappedHorizontal = false;
        }
    }

    /**
     * Clamps center plus offset between getLeft/getRight and getTop/getBottom, then translates the
     * corners. The midpoint of the top-left and bottom-right corners stays the center at any
     * rotation, because it is the midpoint of a diagonal.
     */
    public final void applyBounds() {
        matrix.reset();
        if (center.x + offset.x < getLeft()) {
            offset.x = getLeft() - center.x;
        }
        if (center.x + offset.x > getRight()) {
            offset.x = getRight() - center.x;
        }
        if (center.y + offset.y < getTop()) {
            offset.y = getTop() - center.y;
        }
        if (center.y + offset.y > getBottom()) {
            offset.y = getBottom() - center.y;
        }
        matrix.postTranslate(offset.x, offset.y);
        matrix.mapPoints(corners);
        center.x = (corners[4] - corners[0]) / 2 + corners[0];
        center.y = (corners[5] - corners[1]) / 2 + corners[1];
    }

    /**
     * Sign of the cross product of (b - A) and (c - A); true when c is on the negative side of the
     * line from A to b.
     */
    public final boolean isPointBeside(PointF A, PointF b, PointF c) {
        return (b.x - A.x) * (c.y - A.y) - (c.x - A.x) * (b.y - A.y) < 0;
    }

    /**
     * Inclusive, so a touch exactly at the radius counts as a hit.
     */
    public final boolean isWithinRadius(float touchX, float touchY, float handleX, float handleY, float radius) {
        double distance = Math.hypot(touchX - handleX, touchY - handleY);
        return distance <= radius;
    }

    /**
     * The new range takes effect at the next applyScale; realScale itself is not changed here.
     */
    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setOnDelecteOrCopyListener(OnDeleteOrCopyListener listener) {
        this.deleteOrCopyListener = listener;
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.movingListener = listener;
    }

    /**
     * 设置编辑框的角度
     */
    public void setAngle(float angle) {
        this.angle = angle;
        applyRotation();
        invalidate();
    }

    /**
     * 设置编辑框的缩放比例
     */
    public void setScale(float scale) {
        // Turns an absolute scale into a step. Example: realScale 2 and scale 3 give 1.5, which
        // applyScale may still clamp. Any pending angle step is applied with it.
        this.scaleFactor = scale / this.realScale;
        applyScale();
        invalidate();
    }

    /**
     * 设置编辑框的尺寸、位置、缩放与角度
     */
    public void setup(int width, int height, int originalViewWidth, int originalViewHeight, float scale, float angle, float x, float y) {
        editWidth = width;
        editHeight = height;
        originalWidth = originalViewWidth;
        originalHeight = originalViewHeight;

        this.angle = angle % 360;
        rotation = this.angle;
        realScale = scale;
        scaleFactor = 1.0f;
        centerX = x;
        centerY = y;

        updateCornerPositions(x, y);
        if (Float.compare(scaleFactor, 1f) != 0) {
            applyScale();
        }

        if (this.angle != 0f) {
            applyRotation();
        }
        invalidate();
    }

    /**
     * Before layout this only sets center to the full width and height and leaves the corners
     * alone. Afterwards it converts a template-normalized value to pixels; for example, 0.5 with
     * original 720 and view 1080 gives 360 + 180 = 540, plus padding. The corners are then set
     * around center without rotation.
     */
    public final void updateCornerPositions(float xValue, float yValue) {
        if (viewWidth == 0 && viewHeight == 0) {
            center.x = getWidth();
            center.y = getHeight();
        } else {
            xValue = (xValue * originalWidth + (viewWidth - originalWidth) / 2) / viewWidth;
            yValue = (yValue * originalHeight + (viewHeight - originalHeight) / 2) / viewHeight;

            center.x = xValue * viewWidth + getPaddingStart();
            center.y = yValue * viewHeight + getPaddingTop();
            corners[0] = center.x - editWidth / 2.0f;
            corners[1] = center.y - editHeight / 2.0f;
            corners[2] = center.x + editWidth / 2.0f;
            corners[3] = center.y - editHeight / 2.0f;
            corners[4] = center.x + editWidth / 2.0f;
            corners[5] = center.y + editHeight / 2.0f;
            corners[6] = center.x - editWidth / 2.0f;
            corners[7] = center.y + editHeight / 2.0f;
        }
    }

    /**
     * Computed from center and the unrotated size, so it matches corners[4..5] only when rotation
     * is 0.
     */
    public PointF getRightBottom() {
        return new PointF(center.x + editWidth / 2.0f, center.y + editHeight / 2.0f);
    }

    /**
     * In template mode drawHandles skips the handles and onTouchEvent lets touches pass. All
     * paints are set to white and the edge width to 2.
     */
    public void setTemplateMode(boolean templateMode) {
        this.templateMode = templateMode;
        linePaint.setColor(ColorUtils.getColor(R.color.public_color_white));
        edgePaint.setColor(ColorUtils.getColor(R.color.public_color_white));
        rimPaint.setColor(ColorUtils.getColor(R.color.public_color_white));
        guidePaint.setColor(ColorUtils.getColor(R.color.public_color_white));
        edgePaint.setStrokeWidth(2f);
    }

    /**
     * Blocks only moves that push a center already at or past a bounds corner further outward on
     * both axes at once.
     */
    public final boolean canMove(float x, float y) {
        if (touchDownPoint.x == x && touchDownPoint.y == y) {
            return false;
        }

        if ((center.x <= getLeft()) && (x - touchDownPoint.x <= 0)
                && (center.y <= getTop()) && (y - touchDownPoint.y <= 0)) {
            Logger.debug("PlayerEditBoxView", "左上角移动");
            return false;
        }
        if ((center.x <= getLeft()) && (x - touchDownPoint.x <= 0)
                && (center.y >= getBottom()) && (y - touchDownPoint.y >= 0)) {
            Logger.debug("PlayerEditBoxView", "左下角移动");
            return false;
        }
        if ((center.x >= getRight()) && (x - touchDownPoint.x > 0)
                && (center.y <= getTop()) && (y - touchDownPoint.y <= 0)) {
            Logger.debug("PlayerEditBoxView", "右上角移动");
            return false;
        }
        if ((center.x >= getRight()) && (x - touchDownPoint.x > 0)
                && (center.y >= getBottom()) && (y - touchDownPoint.y >= 0)) {
            Logger.debug("PlayerEditBoxView", "右下角移动");
            return false;
        }
        Logger.debug("PlayerEditBoxView", "正常移动，绘制");
        return true;
    }

    /**
     * 吸附旋转角到 45° 的倍数
     */
    public final float snapRotation(float angle) {
        if (Math.max(0f, angle) == Math.min(6f, angle)) {
            rotation = 0.0f;
            guideVertical = true;
            if (!snappedVertical) {
                vibrate();
                snappedVertical = true;
            }
            return rotation - angle;
        }
        if (Math.max(39f, angle) == Math.min(51f, angle)) {
            rotation = 45.0f;
            guide45 = true;
            if (!snapped45) {
                vibrate();
                snapped45 = true;
            }
            return rotation - angle;
        }

        if (Math.max(84f, angle) == Math.min(96f, angle)) {
            rotation = 90.0f;
            guideHorizontal = true;
            if (!snappedHorizontal) {
                vibrate();
                snappedHorizontal = true;
            }
            return rotation - angle;
        }

        if (Math.max(129f, angle) == Math.min(141f, angle)) {
            rotation = 135.0f;
            guide135 = true;
            if (!snapped135) {
                vibrate();
                snapped135 = true;
            }
            return rotation - angle;
        }

        if (Math.max(174f, angle) == Math.min(186f, angle)) {
            rotation = 180.0f;
            guideVertical = true;
            if (!snappedVertical) {
                vibrate();
                snappedVertical = true;
            }
            return rotation - angle;
        }
        if (Math.max(219f, angle) == Math.min(231f, angle)) {
            rotation = 225.0f;
            guide45 = true;
            if (!snapped45) {
                vibrate();
                snapped45 = true;
            }
            return rotation - angle;
        }
        if (Math.max(264f, angle) == Math.min(276f, angle)) {
            rotation = 270.0f;
            guideHorizontal = true;
            if (!snappedHorizontal) {
                vibrate();
                snappedHorizontal = true;
            }
            return rotation - angle;
        }
        if (Math.max(309f, angle) == Math.min(321f, angle)) {
            rotation = 315.0f;
            guide135 = true;
            if (!snapped135) {
                vibrate();
                snapped135 = true;
            }
            return rotation - angle;
        }

        if (Math.max(354f, angle) == Math.min(360f, angle)) {
            // The top window sets rotation to 360, not 0.
            rotation = 360f;
            guideVertical = true;
            if (!snappedVertical) {
                vibrate();
                snappedVertical = true;
            }
            return rotation - angle;
        }
        snappedHorizontal = false;
        snappedVertical = false;
        snapped135 = false;
        snapped45 = false;
        guideHorizontal = false;
        guideVertical = false;
        guide135 = false;
        guide45 = false;
        return 0;
    }

    /**
     * 编辑框移动监听
     */
    public interface OnMovingListener {
        void onPositionChanged(float xValue, float yValue, float scale, float angle);
        void onPositionChangeEnd(float xValue, float yValue, float scale, float angle);
    }

    /**
     * Receives the text submitted from editInputDialog.
     */
    public interface OnValueChangeListener {
        void onInputChanged(String value);
    }

    /**
     * 编辑框复制或删除监听
     */
    public interface OnDeleteOrCopyListener {
        void onDelete();

        void onCopy();
    }

    /**
     * API 26 and later get a 50 ms one-shot at amplitude 50; older versions use the duration-only
     * call.
     */
    public final void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50)); // 时长，强度
        } else {
            //deprecated in API 26
            vibrator.vibrate(50L, null);
        }
    }

}
