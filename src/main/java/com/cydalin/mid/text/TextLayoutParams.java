/*
 * Mutable bean whose getters and setters pass values through unchecked; the defaults give an
 * unscaled, unrotated box centred on the canvas.
 */
package com.cydalin.mid.text;

/** Layout of a text clip on the canvas: pixel size, scale, angle and centre (fractions). */
public class TextLayoutParams {
    public double mWidth;
    public double mHeight;
    /**
     * 1.0 is the identity scale, so a fresh object draws at its pixel size.
     */
    public double mScale = 1.0d;
    public double mAngle;
    /**
     * 0.5 puts the centre halfway across; for example, x is 540 on a 1080-wide canvas.
     */
    public double mCenterX = 0.5d;
    public double mCenterY = 0.5d;

    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        mHeight = height;
    }

    public double getScale() {
        return mScale;
    }

    public void setScale(double scale) {
        mScale = scale;
    }

    public double getAngle() {
        return mAngle;
    }

    public void setAngle(double angle) {
        mAngle = angle;
    }

    public double getCenterX() {
        return mCenterX;
    }

    public void setCenterX(double centerX) {
        mCenterX = centerX;
    }

    public double getCenterY() {
        return mCenterY;
    }

    public void setCenterY(double centerY) {
        mCenterY = centerY;
    }
}
