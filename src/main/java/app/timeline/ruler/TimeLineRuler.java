/*
 * Draws a time ruler whose frame labels and tick dots alternate, with a step that adapts to the
 * zoom level. init picks a starting unit and step from RulerUnit, computes the tick spacing and
 * its allowed range from the view width, and clamps it. Whenever pixelPerFrame changes, draw
 * rescales the spacing, and zoomIn and zoomOut step through units to keep ticks between minSpace
 * and maxSpace. unit and unitIndex, via getCurrentSpacing, give the frames between ticks that
 * drawScale adds up into labels.
 */
package app.timeline.ruler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.belnebex.R;

import app.core.AppContext;
import app.logging2.Logger;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

public class TimeLineRuler {

    /** 原点横坐标 */
    public int originX;

    /**
     * Its vertical centre is the y of every tick dot, so it must be set before drawing.
     */
    public Rect bounds;
    /** 文本与线的间距 */
    public int textOffset;
    /** 当前单位 */
    public RulerUnit unit;
    /** 当前单位的索引 */
    public int unitIndex;
    /** 帧率 */
    public int frameRate;
    /** 刻度数 */
    public int scaleCount;

    /** 坐标间距 */
    public float space;
    /** 最大间距 */
    public float maxSpace;
    /** 最小间距 */
    public float minSpace;

    /** 一帧的像素 */
    public float pixelPerFrame;

    /** 线画笔 */
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 文字画笔 */
    public Paint textPaint;

    public TimeLineRuler() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#1F1F1F"));
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8FFFFFFF"));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 10));
        textPaint.setTextAlign(Paint.Align.CENTER);

        unitIndex = 0;
        // Seven ticks across the visible width, so maxSpace is the width divided by six.
        scaleCount = 7;
    }

    public void draw(Canvas canvas, Rect localVisibleRect, float pixelPerFrame) {
        // 刻度区背景
        textPaint.setColor(ColorUtils.getColor(R.color.public_color_main_gray));
        canvas.drawRect(localVisibleRect.left, localVisibleRect.top, localVisibleRect.right, localVisibleRect.bottom, linePaint);
        // 时间刻度文本颜色
        textPaint.setColor(ColorUtils.getColor(R.color.public_color_text_gray_normal));
        // Only a changed scale triggers rescaling. The cached value is also the divisor in
        // setPixelPerFrame, so init must set it first.
        if (this.pixelPerFrame != pixelPerFrame) {
            setPixelPerFrame(pixelPerFrame);
        }
        drawScale(canvas, localVisibleRect);
    }

    public final void setPixelPerFrame(float pixelPerFrame) {
        if (pixelPerFrame == this.pixelPerFrame || pixelPerFrame <= 0) {
            return;
        }
        // Spacing scales with pixels per frame: going from 2 to 4 turns 100 px into 200 px. The
        // step changes only if the result falls outside minSpace to maxSpace.
        float tempSpacing = pixelPerFrame / this.pixelPerFrame * space;
        if (tempSpacing > maxSpace) {
            zoomOut(tempSpacing);
        } else if (tempSpacing < minSpace) {
            zoomIn(tempSpacing);
        } else {
            space = tempSpacing;
        }
        this.pixelPerFrame = pixelPerFrame;
    }

    /** 通过目标刻度值定位单位 */
    public final void locateUnit(int targetScaleValue) {
        unit = RulerUnit.Frame;
        unitIndex = 0;
        RulerUnit[] units = RulerUnit.values();
        // Units are scanned from last to first, and steps within a unit from last to first. The
        // first step value below the target wins; if none qualifies, Frame at index 0 stays.
        for (int i = units.length - 1; i >= 0; i--) {
            float steps[] = units[i].getSteps();
            // 该单位最小步长已超过目标值时跳过
            if (steps[0] * units[i].getFactor() > targetScaleValue) {
                continue;
            }
            for (int j = steps.length - 1; j >= 0; j--) {
                if (steps[j] * units[i].getFactor() < targetScaleValue) {
                    unit = units[i];
                    unitIndex = j;
                    return;
                }
            }
        }
    }

    public TimeLineRuler setOriginX(int originX) {
        this.originX = originX;
        return this;
    }

    public TimeLineRuler setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * @param visibleRectWidth
     *            控件宽度
     * @param pixelPerFrame
     *            一帧对应的像素值
     * @param frameRate
     *            帧率
     */
    public void init(int initFrame, int visibleRectWidth, int targetScaleValue, float pixelPerFrame, int frameRate) {
        this.frameRate = frameRate;
        this.pixelPerFrame = pixelPerFrame;
        // 计算文本和线的偏移量
        textOffset = (int) getTextHeight(textPaint) / 3;
        // 获取当前范围的单位和步长
        locateUnit((int) (1.f / this.pixelPerFrame));// 取整 否则带有小数
        updateSpaces(targetScaleValue, visibleRectWidth);

        // The spacing for the chosen step is pulled into range before the first draw.
        if (space < minSpace) {
            zoomIn(space);
        } else if (space > maxSpace) {
            zoomOut(space);
        }

        Logger.debug("TimeLineRulerView", "init finish pixelPerFrame == " + targetScaleValue + ", type == " + unit.name() + ", index == " + unitIndex + ", value == " + unit.getSteps()[unitIndex] + ", initFrame == " + initFrame + ", mSpace == " + space);
    }

    public final void zoomIn(float tempSpacing) {
        float lastSpacing = getCurrentSpacing();
        // Moves to the next step, or to the first step of the next unit. At the last unit's last
        // step it keeps tempSpacing and stops.
        unitIndex++;
        if (unitIndex > unit.getSteps().length - 1) {
            if (unit.ordinal() != RulerUnit.values().length - 1) {
                unit = RulerUnit.values()[unit.ordinal() + 1];
                unitIndex = 0;
            } else {
                unitIndex = unit.getSteps().length - 1;
                space = tempSpacing;
                return;
            }
        }
        // Pixels per frame stay the same: a step of 5 becoming 10 turns 60 px into 120 px. The
        // step repeats while the result is still under minSpace.
        space = getCurrentSpacing() * tempSpacing / lastSpacing;
        if (space < minSpace) {
            zoomIn(space);
        }
    }

    public final void updateSpaces(float targetScaleValue, int visibleRectWidth) {
        float currentSpacing = getCurrentSpacing();
        // The width cancels, leaving step value times targetScaleValue times pixelPerFrame,
        // truncated to int: 10 × 30 × 0.5 gives 150.
        space = (int) (currentSpacing / (visibleRectWidth / targetScaleValue * 1.f / this.pixelPerFrame) * visibleRectWidth);
        maxSpace = visibleRectWidth * 1.f / (scaleCount - 1);
        // A 1080 px width gives maxSpace 180 and minSpace 90.
        minSpace = maxSpace / 2;
        Logger.debug("TimeLineRulerView", "mSpace == " + space + ", mMaxSpace == " + maxSpace + ", mMinSpace == " + minSpace);
    }

    public final void zoomOut(float tempSpacing) {
        float lastSpacing = getCurrentSpacing();
        // Mirrors zoomIn: steps back, or to the last step of the previous unit. It stops at the
        // first unit's first step and repeats while above maxSpace.
        unitIndex--;
        if (unitIndex < 0) {
            if (unit.ordinal() != 0) {
                unit = RulerUnit.values()[unit.ordinal() - 1];
                unitIndex = unit.getSteps().length - 1;
            } else {
                unitIndex = 0;
                space = tempSpacing;
                return;
            }
        }
        space = getCurrentSpacing() * tempSpacing / lastSpacing;
        if (space > maxSpace) {
            zoomOut(space);
        }
    }

    public final void drawScale(Canvas canvas, Rect localVisibleRect) {
        // The text baseline sits textOffset below the vertical centre, so labels look centred.
        int y = localVisibleRect.bottom - (localVisibleRect.bottom - localVisibleRect.top) / 2 + textOffset;
        float x;
        float havePassedValue;// 已经走过的行程
        int margin;
        if (localVisibleRect.left <= originX) {
            x = originX;
            havePassedValue = 0;
        } else {
            // margin is how far the left edge lies past the last tick before it, and
            // havePassedValue is the frame count at that tick. With originX 0, space 100 and a
            // step of 10, left 250 gives margin 50 and value 20.
            margin = (int) ((localVisibleRect.left - originX) % space);
            havePassedValue = (int) ((localVisibleRect.left - originX) / space) * getCurrentSpacing();
            if (margin != 0) {
                String currentText = TimeFormatter.formatRatio((int) havePassedValue, frameRate);
                float length = textPaint.measureText(currentText);
                // A tick whose label may still reach into view is drawn from just off-screen.
                // Otherwise drawing starts at the next tick with the next value.
                if (margin <= length) {
                    x = localVisibleRect.left - margin;
                } else {
                    x = (int) (localVisibleRect.left + space - margin);
                    havePassedValue += getCurrentSpacing();
                }
            } else {
                x = localVisibleRect.left;
            }
        }
        // Adds the dot halfway between the tick before the first drawn one and that tick.
        if (havePassedValue > 0 && x > 0) {
            drawTick(canvas, (int) (x - space + space / 2));
        }
        while (x < localVisibleRect.right) {
            // 偶数刻度画文本
            if (havePassedValue / getCurrentSpacing() % 2 == 0) {
                String text = TimeFormatter.formatRatio((int) havePassedValue, frameRate);
                canvas.drawText(text, x, y, textPaint);
            } else {
                // 画刻度
                drawTick(canvas, (int) x);
            }
            x += space;
            havePassedValue += getCurrentSpacing();
        }

        // One more dot at the first position at or past the right edge.
        drawTick(canvas, (int) x);
    }

    public final void drawTick(Canvas canvas, int x) {
        // Ticks are round 2 dp points drawn with the text paint.
        textPaint.setStrokeWidth(ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 2));
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(x, getBounds().centerY(), textPaint);
    }

    public final float getCurrentSpacing() {
        // Frames between neighbouring ticks; drawScale adds this once per tick.
        return unit.getSteps()[unitIndex] * unit.getFactor();
    }

    public final float getTextHeight(Paint paint) {
        if (paint == null)
            return 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from ascent to descent; init divides it by three for textOffset.
        return fm.descent - fm.ascent;
    }

    public Rect getBounds() {
        return bounds;
    }
}
